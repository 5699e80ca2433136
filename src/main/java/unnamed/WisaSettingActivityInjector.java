package unnamed;

import com.solnodex.symphony.device.setting.wisa.WisaSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill WisaSettingActivity's injected fields; each assigns the given object directly.
 */
public final class WisaSettingActivityInjector {
    public static void injectSpeakerManager(WisaSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private WisaSettingActivityInjector() {}
}
