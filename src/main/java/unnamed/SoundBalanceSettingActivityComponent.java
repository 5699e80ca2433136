package unnamed;

import com.solnodex.symphony.device.setting.SoundBalanceSettingActivity;

/**
 * Injects SoundBalanceSettingActivity's members; the activity component implements it.
 */
public interface SoundBalanceSettingActivityComponent {
    void inject(SoundBalanceSettingActivity activity);
}
