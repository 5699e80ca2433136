package unnamed;

import com.solnodex.symphony.listen.ListenFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill ListenFragment's injected fields; each assigns the given object directly.
 */
public final class ListenFragmentMembersInjector {
    public static void injectSpeakerManager(ListenFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private ListenFragmentMembersInjector() {}
}
