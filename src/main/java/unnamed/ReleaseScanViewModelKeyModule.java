package unnamed;

import dagger.Provides;

/**
 * Marks ReleaseScanViewModel as a Hilt view model in the key set.
 */
public final class ReleaseScanViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private ReleaseScanViewModelKeyModule() {}
}
