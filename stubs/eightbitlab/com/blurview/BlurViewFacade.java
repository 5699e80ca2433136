// Stand-in for BlurView's BlurViewFacade (eightbitlab.com.blurview): the chainable settings returned by setupWith.
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setBlurAutoUpdate(boolean enabled);

    BlurViewFacade setBlurEnabled(boolean enabled);

    BlurViewFacade setOverlayColor(int color);
}
