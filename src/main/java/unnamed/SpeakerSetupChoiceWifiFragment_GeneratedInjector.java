package unnamed;

import com.solnodex.symphony.speaker.setup.connection.choicewifi.SpeakerSetupChoiceWifiFragment;

/**
 * Injects SpeakerSetupChoiceWifiFragment's members; the fragment component implements it.
 */
public interface SpeakerSetupChoiceWifiFragment_GeneratedInjector {
    void inject(SpeakerSetupChoiceWifiFragment fragment);
}
