package unnamed;

import com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionFragment;

/**
 * Injects SpeakerSetupConnectionFragment's members; the fragment component implements it.
 */
public interface SpeakerSetupConnectionFragmentComponent {
    void inject(SpeakerSetupConnectionFragment fragment);
}
