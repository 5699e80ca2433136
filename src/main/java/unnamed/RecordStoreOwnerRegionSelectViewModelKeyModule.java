package unnamed;

import dagger.Provides;

/**
 * Marks RecordStoreOwnerRegionSelectViewModel as a Hilt view model in the key set.
 */
public final class RecordStoreOwnerRegionSelectViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordStoreOwnerRegionSelectViewModelKeyModule() {}
}
