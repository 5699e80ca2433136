package unnamed;

/**
 * Fully qualified name of WebViewBottomBarViewModel, the key of its entry in the view model key set.
 */
public final class WebViewBottomBarViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.web.WebViewBottomBarViewModel";
}
