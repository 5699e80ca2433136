package unnamed;

import com.solnodex.symphony.device.setting.wisa.WisaRateSettingActivity;

/**
 * Injects WisaRateSettingActivity's members; the activity component implements it.
 */
public interface WisaRateSettingComponent {
    void inject(WisaRateSettingActivity activity);
}
