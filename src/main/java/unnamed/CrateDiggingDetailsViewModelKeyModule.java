package unnamed;

import dagger.Provides;

/**
 * Marks CrateDiggingDetailsViewModel as a Hilt view model in the key set.
 */
public final class CrateDiggingDetailsViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private CrateDiggingDetailsViewModelKeyModule() {}
}
