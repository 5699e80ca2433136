package unnamed;

import dagger.Provides;

/**
 * Marks DownloadViewModel as a Hilt view model in the key set.
 */
public final class DownloadViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private DownloadViewModelKeyModule() {}
}
