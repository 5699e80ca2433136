package unnamed;

import dagger.Provides;

/**
 * Marks MineViewModel as a Hilt view model in the key set.
 */
public final class MineViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private MineViewModelKeyModule() {}
}
