package unnamed;

import com.solnodex.symphony.device.setting.SoundBalanceSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill SoundBalanceSettingActivity's injected fields; each assigns the given object directly.
 */
public final class SoundBalanceSettingActivityInjector {
    public static void injectSpeakerManager(SoundBalanceSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SoundBalanceSettingActivityInjector() {}
}
