package unnamed;

import dagger.Provides;

/**
 * Marks PostCategoryViewModel as a Hilt view model in the key set.
 */
public final class PostCategoryViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private PostCategoryViewModelKeyModule() {}
}
