package unnamed;

import dagger.Provides;

/**
 * Marks PlayerViewModel as a Hilt view model in the key set.
 */
public final class PlayerViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private PlayerViewModelKeyModule() {}
}
