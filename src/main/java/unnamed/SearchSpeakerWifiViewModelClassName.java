/*
 * Stores one fully qualified view model class name as a non-final static string.
 */
package unnamed;

public final class SearchSpeakerWifiViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiViewModel";
}
