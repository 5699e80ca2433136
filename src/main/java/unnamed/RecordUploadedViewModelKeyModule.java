package unnamed;

import dagger.Provides;

/**
 * Marks RecordUploadedViewModel as a Hilt view model in the key set.
 */
public final class RecordUploadedViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordUploadedViewModelKeyModule() {}
}
