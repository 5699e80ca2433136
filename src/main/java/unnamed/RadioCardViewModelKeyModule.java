package unnamed;

import dagger.Provides;

/**
 * Marks RadioCardViewModel as a Hilt view model in the key set.
 */
public final class RadioCardViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RadioCardViewModelKeyModule() {}
}
