package unnamed;

import dagger.Provides;

/**
 * Marks PostCategoryTabViewModel as a Hilt view model in the key set.
 */
public final class PostCategoryTabViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private PostCategoryTabViewModelKeyModule() {}
}
