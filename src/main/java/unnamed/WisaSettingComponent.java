package unnamed;

import com.solnodex.symphony.device.setting.wisa.WisaSettingActivity;

/**
 * Injects WisaSettingActivity's members; the activity component implements it.
 */
public interface WisaSettingComponent {
    void inject(WisaSettingActivity activity);
}
