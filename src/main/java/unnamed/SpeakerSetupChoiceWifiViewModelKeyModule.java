package unnamed;

import dagger.Provides;

/**
 * Marks SpeakerSetupChoiceWifiViewModel as a Hilt view model in the key set.
 */
public final class SpeakerSetupChoiceWifiViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SpeakerSetupChoiceWifiViewModelKeyModule() {}
}
