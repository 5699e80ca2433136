package unnamed;

import com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiFragment;

/**
 * Injects SearchSpeakerWifiFragment's members; the fragment component implements it.
 */
public interface SearchSpeakerWifiFragmentInjector {
    void inject(SearchSpeakerWifiFragment fragment);
}
