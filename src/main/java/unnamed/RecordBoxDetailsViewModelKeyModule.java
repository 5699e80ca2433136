package unnamed;

import dagger.Provides;

/**
 * Marks RecordBoxDetailsViewModel as a Hilt view model in the key set.
 */
public final class RecordBoxDetailsViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordBoxDetailsViewModelKeyModule() {}
}
