package unnamed;

import com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsInformationActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill SpeakerDetailsInformationActivity's injected fields; each assigns the given object directly.
 */
public final class SpeakerDetailsInformationActivityInjector {
    public static void injectSpeakerManager(SpeakerDetailsInformationActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SpeakerDetailsInformationActivityInjector() {}
}
