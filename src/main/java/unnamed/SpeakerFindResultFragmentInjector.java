package unnamed;

import com.solnodex.symphony.speaker.manage.SpeakerManager;
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindResultFragment;

/**
 * Static setters that fill SpeakerFindResultFragment's injected fields; each assigns the given object directly.
 */
public final class SpeakerFindResultFragmentInjector {
    public static void injectSpeakerManager(SpeakerFindResultFragment instance, SpeakerManager speakerManager) {
        instance.speakerManger = speakerManager;
    }

    private SpeakerFindResultFragmentInjector() {}
}
