package unnamed;

import com.solnodex.symphony.search.SearchActivity;

/**
 * Injects SearchActivity's members; the activity component implements it.
 */
public interface SearchActivity_GeneratedInjector {
    void inject(SearchActivity activity);
}
