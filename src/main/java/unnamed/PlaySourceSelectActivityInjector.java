package unnamed;

import com.solnodex.symphony.device.playsource.PlaySourceSelectActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill PlaySourceSelectActivity's injected fields; each assigns the given object directly.
 */
public final class PlaySourceSelectActivityInjector {
    public static void injectSpeakerManager(PlaySourceSelectActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private PlaySourceSelectActivityInjector() {}
}
