package unnamed;

import com.solnodex.symphony.device.setting.CodiSettingActivity;

/**
 * Injects CodiSettingActivity's members; the activity component implements it.
 */
public interface CodiSettingActivityComponent {
    void inject(CodiSettingActivity activity);
}
