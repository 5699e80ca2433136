package unnamed;

import com.solnodex.symphony.device.presets.PresetsManageActivity;

/**
 * Injects PresetsManageActivity's members; the activity component implements it.
 */
public interface PresetsManageActivityComponent {
    void inject(PresetsManageActivity activity);
}
