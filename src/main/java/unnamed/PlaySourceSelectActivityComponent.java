package unnamed;

import com.solnodex.symphony.device.playsource.PlaySourceSelectActivity;

/**
 * Injects PlaySourceSelectActivity's members; the activity component implements it.
 */
public interface PlaySourceSelectActivityComponent {
    void inject(PlaySourceSelectActivity activity);
}
