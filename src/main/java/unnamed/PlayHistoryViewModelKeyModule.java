package unnamed;

import dagger.Provides;

/**
 * Marks PlayHistoryViewModel as a Hilt view model in the key set.
 */
public final class PlayHistoryViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private PlayHistoryViewModelKeyModule() {}
}
