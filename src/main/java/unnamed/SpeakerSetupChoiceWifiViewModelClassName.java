package unnamed;

/**
 * Fully qualified name of SpeakerSetupChoiceWifiViewModel, the key of its view model provider.
 */
public final class SpeakerSetupChoiceWifiViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.connection.choicewifi.SpeakerSetupChoiceWifiViewModel";
}
