package unnamed;

import dagger.Provides;

/**
 * Marks WebViewBottomBarViewModel as a Hilt view model in the key set.
 */
public final class WebViewBottomBarViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private WebViewBottomBarViewModelKeyModule() {}
}
