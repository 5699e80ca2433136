package unnamed;

/**
 * Fully qualified name of SearchSpeakerWifiViewModel, the key of its entry in the view model key set.
 */
public final class SearchSpeakerWifiViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiViewModel";
}
