package unnamed;

import dagger.Provides;

/**
 * Marks RecordBoxPublishViewModel as a Hilt view model in the key set.
 */
public final class RecordBoxPublishViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordBoxPublishViewModelKeyModule() {}
}
