// Stand-in for BasePopup (razerdp.basepopup.BasePopupWindow, io.github.razerdp:BasePopup), which Maven Central
// does not serve: a popup built on a real android.widget.PopupWindow, with the members the app calls (content
// view, gravity relative to an anchor, offsets, show/dismiss animations, onShowing/onDismiss/onDestroy hooks).
package razerdp.basepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

public abstract class BasePopupWindow {

    /** How the popup is placed against the anchor on one axis. */
    public enum GravityMode {
        /** The popup's edge lines up with the anchor's edge on the gravity side (it overlaps the anchor). */
        ALIGN_TO_ANCHOR_SIDE,
        /** The popup sits outside the anchor, on the gravity side. */
        RELATIVE_TO_ANCHOR
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private final FrameLayout container;
    private View contentView;
    private int popupGravity = Gravity.CENTER;
    private GravityMode horizontalGravityMode = GravityMode.RELATIVE_TO_ANCHOR;
    private GravityMode verticalGravityMode = GravityMode.RELATIVE_TO_ANCHOR;
    private int offsetX;
    private int offsetY;
    private Animation showAnimation;
    private Animation dismissAnimation;
    private boolean destroyed;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        container = new FrameLayout(context);
        popupWindow = new PopupWindow(container, width, height, true);
        // The stub only puts a transparent backdrop behind the popup and draws no dimming, unlike
        // BasePopup, which dims the window behind a shown popup by default.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment.requireContext());
    }

    public BasePopupWindow(Fragment fragment, int width, int height) {
        this(fragment.requireContext(), width, height);
    }

    public BasePopupWindow(Dialog dialog) {
        this(dialog.getContext());
    }

    public BasePopupWindow(Dialog dialog, int width, int height) {
        this(dialog.getContext(), width, height);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, container, false));
    }

    public void setContentView(View view) {
        container.removeAllViews();
        contentView = view;
        container.addView(view);
        onViewCreated(view);
    }

    /** Called once the content view is set. */
    public void onViewCreated(View contentView) {
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public BasePopupWindow setPopupGravityMode(GravityMode horizontal, GravityMode vertical) {
        horizontalGravityMode = horizontal;
        verticalGravityMode = vertical;
        return this;
    }

    public BasePopupWindow setOffsetX(int x) {
        offsetX = x;
        return this;
    }

    public BasePopupWindow setOffsetY(int y) {
        offsetY = y;
        return this;
    }

    public Animation getShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public Animation getDismissAnimation() {
        return dismissAnimation;
    }

    public void setDismissAnimation(Animation animation) {
        dismissAnimation = animation;
    }

    /** The show animation when none was set; width and height are the content's measured size. */
    protected Animation onCreateShowAnimation(int width, int height) {
        return null;
    }

    protected Animation onCreateDismissAnimation(int width, int height) {
        return null;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows the popup in the middle of the window. */
    public void showPopupWindow() {
        View root = windowRoot();
        if (root == null || destroyed) return;
        measureContent();
        onShowing();
        popupWindow.showAtLocation(root, popupGravity, offsetX, offsetY);
        startShowAnimation();
    }

    /** Shows the popup beside the anchor, placed by gravity, gravity modes and offsets. */
    public void showPopupWindow(View anchor) {
        if (anchor == null) {
            showPopupWindow();
            return;
        }
        if (destroyed) return;
        measureContent();
        int w = container.getMeasuredWidth();
        int h = container.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int horizontal = Gravity.getAbsoluteGravity(popupGravity, anchor.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x;
        boolean alignX = horizontalGravityMode == GravityMode.ALIGN_TO_ANCHOR_SIDE;
        if (horizontal == Gravity.LEFT) {
            x = alignX ? loc[0] : loc[0] - w;
        } else if (horizontal == Gravity.RIGHT) {
            x = alignX ? loc[0] + anchor.getWidth() - w : loc[0] + anchor.getWidth();
        } else {
            x = loc[0] + (anchor.getWidth() - w) / 2;
        }
        int y;
        boolean alignY = verticalGravityMode == GravityMode.ALIGN_TO_ANCHOR_SIDE;
        if (vertical == Gravity.TOP) {
            y = alignY ? loc[1] : loc[1] - h;
        } else if (vertical == Gravity.BOTTOM) {
            y = alignY ? loc[1] + anchor.getHeight() - h : loc[1] + anchor.getHeight();
        } else {
            y = loc[1] + (anchor.getHeight() - h) / 2;
        }
        onShowing();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x + offsetX, y + offsetY);
        startShowAnimation();
    }

    public void dismiss() {
        if (!popupWindow.isShowing()) return;
        Animation animation = dismissAnimation != null ? dismissAnimation
                : onCreateDismissAnimation(container.getWidth(), container.getHeight());
        if (animation == null || contentView == null) {
            popupWindow.dismiss();
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                container.post(popupWindow::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }

    /** Called just before the popup shows. */
    public void onShowing() {
    }

    /** Called once the popup has been dismissed. */
    public void onDismiss() {
    }

    /** Releases the popup: it will not show again. */
    public void onDestroy() {
        destroyed = true;
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    private void measureContent() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(spec, spec);
    }

    private void startShowAnimation() {
        Animation animation = showAnimation != null ? showAnimation
                : onCreateShowAnimation(container.getMeasuredWidth(), container.getMeasuredHeight());
        if (animation != null && contentView != null) contentView.startAnimation(animation);
    }

    private View windowRoot() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? ((Activity) c).getWindow().getDecorView() : null;
    }
}
