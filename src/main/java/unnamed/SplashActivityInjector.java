/*
 * Writes a SpeakerManager and a MediaSessionHelper straight into SplashActivity's fields, one
 * static call each, with no check, so a null argument is stored as given.
 */
package unnamed;

import com.solnodex.symphony.player.helper.MediaSessionHelper;
import com.solnodex.symphony.speaker.manage.SpeakerManager;
import com.solnodex.symphony.welcome.SplashActivity;

/**
 * Static setters that fill SplashActivity's injected fields; each assigns the given object directly.
 */
public final class SplashActivityInjector {
    public static void injectSpeakerManager(SplashActivity instance, SpeakerManager speakerManager) {
        // The target field is spelled speakerManger, and this line must keep matching it.
        instance.speakerManger = speakerManager;
    }

    public static void injectMediaSessionHelper(SplashActivity instance, MediaSessionHelper mediaSessionHelper) {
        instance.mediaSessionHelper = mediaSessionHelper;
    }

    private SplashActivityInjector() {}
}
