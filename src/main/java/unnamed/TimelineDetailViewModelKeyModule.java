package unnamed;

import dagger.Provides;

/**
 * Marks TimelineDetailViewModel as a Hilt view model in the key set.
 */
public final class TimelineDetailViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private TimelineDetailViewModelKeyModule() {}
}
