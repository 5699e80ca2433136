package unnamed;

import com.solnodex.symphony.device.setting.CodiSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill CodiSettingActivity's injected fields; each assigns the given object directly.
 */
public final class CodiSettingActivityInjector {
    public static void injectSpeakerManager(CodiSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private CodiSettingActivityInjector() {}
}
