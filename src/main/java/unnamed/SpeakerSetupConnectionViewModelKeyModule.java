package unnamed;

import dagger.Provides;

/**
 * Marks SpeakerSetupConnectionViewModel as a Hilt view model in the key set.
 */
public final class SpeakerSetupConnectionViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SpeakerSetupConnectionViewModelKeyModule() {}
}
