package unnamed;

import com.solnodex.symphony.speaker.manage.SpeakerManager;
import com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryFragment;

/**
 * Static setters that fill SpeakerSetupSelectPrimaryFragment's injected fields; each assigns the given object directly.
 */
public final class SpeakerSetupSelectPrimaryFragmentInjector {
    public static void injectSpeakerManager(SpeakerSetupSelectPrimaryFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SpeakerSetupSelectPrimaryFragmentInjector() {}
}
