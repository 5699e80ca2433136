package unnamed;

import com.solnodex.symphony.device.setting.RoomAdaptionSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill RoomAdaptionSettingActivity's injected fields; each assigns the given object directly.
 */
public final class RoomAdaptionSettingActivityInjector {
    public static void injectSpeakerManager(RoomAdaptionSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private RoomAdaptionSettingActivityInjector() {}
}
