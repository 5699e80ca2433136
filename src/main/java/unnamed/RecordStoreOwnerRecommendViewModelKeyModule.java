package unnamed;

import dagger.Provides;

/**
 * Marks RecordStoreOwnerRecommendViewModel as a Hilt view model in the key set.
 */
public final class RecordStoreOwnerRecommendViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordStoreOwnerRecommendViewModelKeyModule() {}
}
