package unnamed;

import dagger.Provides;

/**
 * Marks MinePublishRecordBoxViewModel as a Hilt view model in the key set.
 */
public final class MinePublishRecordBoxViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private MinePublishRecordBoxViewModelKeyModule() {}
}
