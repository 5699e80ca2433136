package unnamed;

import dagger.Provides;

/**
 * Marks AlbumDetailsViewModel as a Hilt view model in the key set.
 */
public final class AlbumDetailsViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private AlbumDetailsViewModelKeyModule() {}
}
