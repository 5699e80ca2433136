package unnamed;

/**
 * Fully qualified name of WebViewBottomBarViewModel, the key of its view model provider.
 */
public final class WebViewBottomBarViewModelClassName {
    public static String className = "com.solnodex.symphony.web.WebViewBottomBarViewModel";
}
