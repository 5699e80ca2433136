package unnamed;

import com.solnodex.symphony.pagecontainer.MainPageContainerFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill MainPageContainerFragment's injected fields; each assigns the given object directly.
 */
public final class MainPageContainerFragmentInjector {
    public static void injectSpeakerManager(MainPageContainerFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private MainPageContainerFragmentInjector() {}
}
