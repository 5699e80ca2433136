package unnamed;

import dagger.Provides;

/**
 * Marks ConnectSpeakerWifiViewModel as a Hilt view model in the key set.
 */
public final class ConnectSpeakerWifiViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private ConnectSpeakerWifiViewModelKeyModule() {}
}
