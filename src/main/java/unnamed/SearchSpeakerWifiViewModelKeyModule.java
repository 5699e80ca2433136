package unnamed;

import dagger.Provides;

/**
 * Marks SearchSpeakerWifiViewModel as a Hilt view model in the key set.
 */
public final class SearchSpeakerWifiViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SearchSpeakerWifiViewModelKeyModule() {}
}
