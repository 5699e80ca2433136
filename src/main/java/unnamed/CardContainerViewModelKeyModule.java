package unnamed;

import dagger.Provides;

/**
 * Marks CardContainerViewModel as a Hilt view model in the key set.
 */
public final class CardContainerViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private CardContainerViewModelKeyModule() {}
}
