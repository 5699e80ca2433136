package unnamed;

import com.solnodex.symphony.player.PlayerActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill PlayerActivity's injected fields; each assigns the given object directly.
 */
public final class PlayerActivityMembersInjector {
    public static void injectSpeakerManager(PlayerActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private PlayerActivityMembersInjector() {}
}
