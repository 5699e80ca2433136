package unnamed;

import dagger.Provides;

/**
 * Marks RecordStoreOwnerBasicViewModel as a Hilt view model in the key set.
 */
public final class RecordStoreOwnerBasicViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordStoreOwnerBasicViewModelKeyModule() {}
}
