package unnamed;

import dagger.Provides;

/**
 * Marks RecordUploadedHistoryViewModel as a Hilt view model in the key set.
 */
public final class RecordUploadedHistoryViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordUploadedHistoryViewModelKeyModule() {}
}
