package unnamed;

import com.solnodex.symphony.device.manage.SpeakerManageActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill SpeakerManageActivity's injected fields; each assigns the given object directly.
 */
public final class SpeakerManageActivityInjector {
    public static void injectSpeakerManager(SpeakerManageActivity instance, SpeakerManager speakerManager) {
        instance.speakerManger = speakerManager;
    }

    private SpeakerManageActivityInjector() {}
}
