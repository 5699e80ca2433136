package unnamed;

import com.solnodex.symphony.speaker.manage.SpeakerManager;
import com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionFragment;

/**
 * Static setters that fill SpeakerSetupConnectionFragment's injected fields; each assigns the given object directly.
 */
public final class SpeakerSetupConnectionFragmentInjector {
    public static void injectSpeakerManager(SpeakerSetupConnectionFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SpeakerSetupConnectionFragmentInjector() {}
}
