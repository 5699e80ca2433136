package unnamed;

import com.solnodex.symphony.MainFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill MainFragment's injected fields; each assigns the given object directly.
 */
public final class MainFragmentMembersInjector {
    public static void injectSpeakerManager(MainFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private MainFragmentMembersInjector() {}
}
