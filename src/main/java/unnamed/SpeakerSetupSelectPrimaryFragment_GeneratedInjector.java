package unnamed;

import com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryFragment;

/**
 * Injects SpeakerSetupSelectPrimaryFragment's members; the fragment component implements it.
 */
public interface SpeakerSetupSelectPrimaryFragment_GeneratedInjector {
    void inject(SpeakerSetupSelectPrimaryFragment fragment);
}
