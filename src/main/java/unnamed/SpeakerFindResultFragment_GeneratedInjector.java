package unnamed;

import com.solnodex.symphony.speaker.setup.finding.SpeakerFindResultFragment;

/**
 * Injects SpeakerFindResultFragment's members; the fragment component implements it.
 */
public interface SpeakerFindResultFragment_GeneratedInjector {
    void inject(SpeakerFindResultFragment fragment);
}
