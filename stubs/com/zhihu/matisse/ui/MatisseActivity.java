// Stand-in for Matisse (com.zhihu.matisse, a forked module that Maven Central does not serve): the gallery. It
// lists the device's images of the chosen types from MediaStore in a grid, lets the user pick up to the
// remaining count and returns them with Matisse.EXTRA_RESULT_SELECTION.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.AvatarEditPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    private static final int REQUEST_CONFIRM = 1;

    private final List<Uri> images = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private SelectionSpec spec;
    private GalleryAdapter adapter;
    private Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(spec.spanCount);
        adapter = new GalleryAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClick(images.get(position)));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!spec.showPreview || spec.onPreviewListener == null) {
                return false;
            }
            spec.onPreviewListener.onPreview(images.get(position).toString());
            return true;
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        applyButton = new Button(this);
        applyButton.setOnClickListener(v -> returnSelection(selected));
        // A direct single pick returns on tap, so there is nothing to apply.
        if (!(spec.singleSelection() && (spec.directReturn || spec.confirmBeforeReturn))) {
            root.addView(applyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        updateApplyButton();
        new Thread(() -> {
            List<Uri> found = queryImages();
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private List<Uri> queryImages() {
        List<Uri> found = new ArrayList<>();
        List<String> types = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        for (MimeType type : spec.mimeTypeSet) {
            selection.append(selection.length() == 0 ? "" : ",").append("?");
            types.add(type.toString());
        }
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(collection,
                new String[]{MediaStore.Images.Media._ID},
                types.isEmpty() ? null : MediaStore.Images.Media.MIME_TYPE + " IN (" + selection + ")",
                types.isEmpty() ? null : types.toArray(new String[0]),
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                found.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        } catch (SecurityException e) {
            // Without the photos permission the gallery stays empty.
        }
        return found;
    }

    private void onImageClick(Uri uri) {
        if (spec.singleSelection() && spec.confirmBeforeReturn) {
            startActivityForResult(AvatarEditPreviewActivity.createIntent(this, uri), REQUEST_CONFIRM);
            return;
        }
        if (spec.singleSelection() && spec.directReturn) {
            ArrayList<Uri> single = new ArrayList<>();
            single.add(uri);
            returnSelection(single);
            return;
        }
        if (selected.contains(uri)) {
            selected.remove(uri);
        } else if (selected.size() >= spec.remaining()) {
            Toast.makeText(this, "最多只能选择" + spec.remaining() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(uri);
        }
        adapter.notifyDataSetChanged();
        updateApplyButton();
    }

    private void updateApplyButton() {
        applyButton.setEnabled(!selected.isEmpty());
        applyButton.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + ")");
    }

    private void returnSelection(ArrayList<Uri> uris) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri confirmed = AvatarEditPreviewActivity.parseSelectedUri(data);
        // Cancelling the preview goes back to the gallery.
        if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_OK && confirmed != null) {
            ArrayList<Uri> single = new ArrayList<>();
            single.add(confirmed);
            returnSelection(single);
        }
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / spec.spanCount;
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image);
                TextView check = new TextView(MatisseActivity.this);
                check.setTextColor(Color.WHITE);
                check.setBackgroundColor(0x99000000);
                check.setGravity(Gravity.CENTER);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            }
            cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            Uri uri = images.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(size, 1),
                        new ColorDrawable(Color.LTGRAY), image, uri);
            } else {
                image.setImageURI(uri);
            }
            TextView check = (TextView) cell.getChildAt(1);
            int index = selected.indexOf(uri);
            check.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            check.setText(spec.countable ? String.valueOf(index + 1) : "✓");
            return cell;
        }
    }
}
