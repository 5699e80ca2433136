package unnamed;

import com.solnodex.symphony.player.minibar.CodiMiniPlayerFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill CodiMiniPlayerFragment's injected fields; each assigns the given object directly.
 */
public final class CodiMiniPlayerFragmentMembersInjector {
    public static void injectSpeakerManager(CodiMiniPlayerFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private CodiMiniPlayerFragmentMembersInjector() {}
}
