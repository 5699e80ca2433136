package unnamed;

import com.solnodex.symphony.device.setting.selectprimary.SpeakerSelectPrimarySettingActivity;

/**
 * Injects SpeakerSelectPrimarySettingActivity's members; the activity component implements it.
 */
public interface SpeakerSelectPrimarySettingComponent {
    void inject(SpeakerSelectPrimarySettingActivity activity);
}
