package unnamed;

import com.solnodex.symphony.device.setting.WifiSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill WifiSettingActivity's injected fields; each assigns the given object directly.
 */
public final class WifiSettingActivityInjector {
    public static void injectSpeakerManager(WifiSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private WifiSettingActivityInjector() {}
}
