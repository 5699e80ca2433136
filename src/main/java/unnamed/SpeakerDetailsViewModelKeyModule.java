package unnamed;

import dagger.Provides;

/**
 * Marks SpeakerDetailsViewModel as a Hilt view model in the key set.
 */
public final class SpeakerDetailsViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SpeakerDetailsViewModelKeyModule() {}
}
