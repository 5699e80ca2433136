// Stand-in for BlurView (eightbitlab.com.blurview, com.github.Dimezis:BlurView, not served by Maven Central): a
// FrameLayout that draws a blurred copy of what its root view shows behind it. The copy is taken at 1/8 scale and
// blurred by scaling with bilinear filtering and a box pass; setupWith(root) returns the facade for the radius,
// auto-update and enabled switches.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private static final int SCALE = 8;

    private ViewGroup root;
    private float radius = 16f;
    private boolean enabled = true;
    private boolean autoUpdate = true;
    private static boolean capturing;
    private int overlayColor;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        if (autoUpdate && enabled && !capturing) updateBlur();
        return true;
    };

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Blurs what root draws under this view. */
    public BlurViewFacade setupWith(ViewGroup root) {
        if (this.root != null) this.root.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        this.root = root;
        root.getViewTreeObserver().addOnPreDrawListener(preDraw);
        invalidate();
        return facade;
    }

    public BlurViewFacade setBlurRadius(float radius) {
        this.radius = radius;
        invalidate();
        return facade;
    }

    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        autoUpdate = enabled;
        return facade;
    }

    public BlurViewFacade setBlurEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
        return facade;
    }

    public BlurViewFacade setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
        return facade;
    }

    private final BlurViewFacade facade = new BlurViewFacade() {
        @Override
        public BlurViewFacade setBlurRadius(float radius) {
            return BlurView.this.setBlurRadius(radius);
        }

        @Override
        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            return BlurView.this.setBlurAutoUpdate(enabled);
        }

        @Override
        public BlurViewFacade setBlurEnabled(boolean enabled) {
            return BlurView.this.setBlurEnabled(enabled);
        }

        @Override
        public BlurViewFacade setOverlayColor(int color) {
            return BlurView.this.setOverlayColor(color);
        }
    };

    private void updateBlur() {
        if (root == null || getWidth() == 0 || getHeight() == 0) return;
        int w = Math.max(1, getWidth() / SCALE);
        int h = Math.max(1, getHeight() / SCALE);
        if (blurred == null || blurred.getWidth() != w || blurred.getHeight() != h) {
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        int[] rootLoc = new int[2];
        int[] ownLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        getLocationInWindow(ownLoc);
        Canvas canvas = new Canvas(blurred);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(rootLoc[0] - ownLoc[0], rootLoc[1] - ownLoc[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        boxBlur(blurred, Math.max(1, Math.round(radius / SCALE)));
    }

    @Override
    public void draw(Canvas canvas) {
        // While a root is being captured, no blur view draws, so none blurs itself or another's copy.
        if (capturing) return;
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (enabled && blurred != null) {
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            if (overlayColor != 0) canvas.drawColor(overlayColor);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (root != null) root.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDraw);
            root.getViewTreeObserver().addOnPreDrawListener(preDraw);
        }
    }

    /** One horizontal and one vertical box pass of the given radius. */
    private static void boxBlur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, out, w, h, r, true);
        pass(out, px, w, h, r, false);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
