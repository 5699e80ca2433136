package unnamed;

import dagger.Provides;

/**
 * Marks MineLikedRecordBoxViewModel as a Hilt view model in the key set.
 */
public final class MineLikedRecordBoxViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private MineLikedRecordBoxViewModelKeyModule() {}
}
