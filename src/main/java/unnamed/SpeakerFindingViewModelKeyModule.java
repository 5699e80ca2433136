package unnamed;

import dagger.Provides;

/**
 * Marks SpeakerFindingViewModel as a Hilt view model in the key set.
 */
public final class SpeakerFindingViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SpeakerFindingViewModelKeyModule() {}
}
