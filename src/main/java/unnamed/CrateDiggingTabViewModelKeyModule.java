package unnamed;

import dagger.Provides;

/**
 * Marks CrateDiggingTabViewModel as a Hilt view model in the key set.
 */
public final class CrateDiggingTabViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private CrateDiggingTabViewModelKeyModule() {}
}
