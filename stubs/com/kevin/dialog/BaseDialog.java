// Stand-in for the `com.kevin.dialog` BaseDialog library (not served by Maven Central): a DialogFragment whose
// content comes from createView(), shown in a window of the given width, height and gravity, with an optional
// rounded coloured background, padding, dim and the cancel switches (outside touch, back key) the app sets.
package com.kevin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {

    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    private float dimAmount = 0.5f;
    private boolean dimEnabled = true;
    private boolean canceledOnTouchOutside = true;
    private boolean canceledBack = true;
    private int backgroundColor = Color.TRANSPARENT;
    private final float[] radii = new float[8];
    private final int[] padding = new int[4];

    /** The dialog's content; container is the frame it is placed in (not attached by the callee). */
    protected abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        View content = createView(requireContext(), inflater, frame);
        if (content != null) frame.addView(content);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadii(radii);
        frame.setBackground(background);
        frame.setPadding(padding[0], padding[1], padding[2], padding[3]);
        return frame;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !canceledBack);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        if (dimEnabled) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = dimAmount;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        window.setAttributes(params);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public boolean isDimEnabled() {
        return dimEnabled;
    }

    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        Dialog dialog = getDialog();
        if (dialog != null) dialog.setCanceledOnTouchOutside(cancel);
    }

    public boolean isCanceledBack() {
        return canceledBack;
    }

    /** false: the back key does not close the dialog. */
    public void setCanceledBack(boolean cancel) {
        canceledBack = cancel;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getRadius() {
        return (int) radii[0];
    }

    /** Rounds all four corners, in pixels. */
    public void setRadius(int radius) {
        for (int i = 0; i < radii.length; i++) radii[i] = radius;
    }

    public void setLeftTopRadius(int radius) {
        radii[0] = radius;
        radii[1] = radius;
    }

    public void setRightTopRadius(int radius) {
        radii[2] = radius;
        radii[3] = radius;
    }

    public void setRightBottomRadius(int radius) {
        radii[4] = radius;
        radii[5] = radius;
    }

    public void setLeftBottomRadius(int radius) {
        radii[6] = radius;
        radii[7] = radius;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }
}
