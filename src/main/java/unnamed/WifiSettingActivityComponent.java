package unnamed;

import com.solnodex.symphony.device.setting.WifiSettingActivity;

/**
 * Injects WifiSettingActivity's members; the activity component implements it.
 */
public interface WifiSettingActivityComponent {
    void inject(WifiSettingActivity activity);
}
