package unnamed;

/**
 * Fully qualified name of ConnectSpeakerWifiViewModel, the key of its entry in the view model key set.
 */
public final class ConnectSpeakerWifiViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiViewModel";
}
