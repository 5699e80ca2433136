package unnamed;

import dagger.Provides;

/**
 * Marks ClassificationCardViewModel as a Hilt view model in the key set.
 */
public final class ClassificationCardViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private ClassificationCardViewModelKeyModule() {}
}
