package unnamed;

import com.solnodex.symphony.device.setting.fwupdate.CheckFirmwareUpdateActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill CheckFirmwareUpdateActivity's injected fields; each assigns the given object directly.
 */
public final class CheckFirmwareUpdateActivityInjector {
    public static void injectSpeakerManager(CheckFirmwareUpdateActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private CheckFirmwareUpdateActivityInjector() {}
}
