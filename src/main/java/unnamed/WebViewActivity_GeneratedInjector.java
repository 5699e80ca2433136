package unnamed;

import com.solnodex.symphony.web.WebViewActivity;

/**
 * Injects WebViewActivity's members; the activity component implements it.
 */
public interface WebViewActivity_GeneratedInjector {
    void inject(WebViewActivity activity);
}
