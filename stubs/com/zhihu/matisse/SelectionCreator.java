// Stand-in for Matisse (com.zhihu.matisse, a forked module that Maven Central does not serve): the builder of the
// gallery's options. a(boolean), c(boolean) and g(boolean) are options the callers name only by their obfuscated
// names; they are kept as called and do not change the gallery.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.listener.OnPreviewListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator c(boolean value) {
        spec.countable = value;
        return this;
    }

    public SelectionCreator confirmBeforeReturn(boolean confirm) {
        spec.confirmBeforeReturn = confirm;
        return this;
    }

    /** selectedCount images are already held elsewhere, so at most maxSelectable - selectedCount are picked. */
    public SelectionCreator maxSelectable(int selectedCount, int maxSelectable) {
        spec.selectedCount = selectedCount;
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator directReturn(boolean direct) {
        spec.directReturn = direct;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        spec.spanCount = Math.max(1, spanCount);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        spec.imageEngine = engine;
        return this;
    }

    public SelectionCreator showPreview(boolean show) {
        spec.showPreview = show;
        return this;
    }

    public SelectionCreator a(boolean value) {
        spec.optionA = value;
        return this;
    }

    public SelectionCreator g(boolean value) {
        spec.optionG = value;
        return this;
    }

    public SelectionCreator setOnPreviewListener(OnPreviewListener listener) {
        spec.onPreviewListener = listener;
        return this;
    }

    /** The intent that opens the gallery; its result is read with Matisse.obtainResult. */
    public Intent createIntent() {
        return new Intent(matisse.getActivity(), MatisseActivity.class);
    }
}
