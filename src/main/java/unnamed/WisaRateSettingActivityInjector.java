package unnamed;

import com.solnodex.symphony.device.setting.wisa.WisaRateSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill WisaRateSettingActivity's injected fields; each assigns the given object directly.
 */
public final class WisaRateSettingActivityInjector {
    public static void injectSpeakerManager(WisaRateSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private WisaRateSettingActivityInjector() {}
}
