package unnamed;

import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill CardContainerFragment's injected fields; each assigns the given object directly.
 */
public final class CardContainerFragmentMembersInjector {
    public static void injectSpeakerManager(CardContainerFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private CardContainerFragmentMembersInjector() {}
}
