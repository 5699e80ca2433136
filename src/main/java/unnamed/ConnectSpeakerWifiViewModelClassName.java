package unnamed;

/**
 * Fully qualified name of ConnectSpeakerWifiViewModel, the key of its view model provider.
 */
public final class ConnectSpeakerWifiViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiViewModel";
}
