package unnamed;

import dagger.Provides;

/**
 * Marks CrateDiggingV2ViewModel as a Hilt view model in the key set.
 */
public final class CrateDiggingV2ViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private CrateDiggingV2ViewModelKeyModule() {}
}
