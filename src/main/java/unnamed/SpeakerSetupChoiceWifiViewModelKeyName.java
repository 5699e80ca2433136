package unnamed;

/**
 * Fully qualified name of SpeakerSetupChoiceWifiViewModel, the key of its entry in the view model key set.
 */
public final class SpeakerSetupChoiceWifiViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.connection.choicewifi.SpeakerSetupChoiceWifiViewModel";
}
