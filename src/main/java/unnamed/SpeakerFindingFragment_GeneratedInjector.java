package unnamed;

import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingFragment;

/**
 * Injects SpeakerFindingFragment's members; the fragment component implements it.
 */
public interface SpeakerFindingFragment_GeneratedInjector {
    void inject(SpeakerFindingFragment fragment);
}
