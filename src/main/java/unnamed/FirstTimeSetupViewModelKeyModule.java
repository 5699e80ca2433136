package unnamed;

import dagger.Provides;

/**
 * Marks FirstTimeSetupViewModel as a Hilt view model in the key set.
 */
public final class FirstTimeSetupViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private FirstTimeSetupViewModelKeyModule() {}
}
