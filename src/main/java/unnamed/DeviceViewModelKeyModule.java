package unnamed;

import dagger.Provides;

/**
 * Marks DeviceViewModel as a Hilt view model in the key set.
 */
public final class DeviceViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private DeviceViewModelKeyModule() {}
}
