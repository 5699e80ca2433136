package unnamed;

import dagger.Provides;

/**
 * Marks PreviewAudioDetailsViewModel as a Hilt view model in the key set.
 */
public final class PreviewAudioDetailsViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private PreviewAudioDetailsViewModelKeyModule() {}
}
