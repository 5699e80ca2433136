package unnamed;

import com.solnodex.symphony.device.setting.selectprimary.SpeakerSelectPrimarySettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill SpeakerSelectPrimarySettingActivity's injected fields; each assigns the given object directly.
 */
public final class SpeakerSelectPrimarySettingActivityInjector {
    public static void injectSpeakerManager(SpeakerSelectPrimarySettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SpeakerSelectPrimarySettingActivityInjector() {}
}
