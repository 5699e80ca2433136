package unnamed;

import dagger.Provides;

/**
 * Marks SpeakerSetupSelectPrimaryViewModel as a Hilt view model in the key set.
 */
public final class SpeakerSetupSelectPrimaryViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SpeakerSetupSelectPrimaryViewModelKeyModule() {}
}
