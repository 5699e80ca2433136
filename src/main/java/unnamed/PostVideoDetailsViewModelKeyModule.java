package unnamed;

import dagger.Provides;

/**
 * Marks PostVideoDetailsViewModel as a Hilt view model in the key set.
 */
public final class PostVideoDetailsViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private PostVideoDetailsViewModelKeyModule() {}
}
