package unnamed;

import dagger.Provides;

/**
 * Marks RecordWallViewModel as a Hilt view model in the key set.
 */
public final class RecordWallViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordWallViewModelKeyModule() {}
}
