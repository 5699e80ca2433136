/*
 * Declares one method that injects into a SearchComprehensiveComposeFragment passed in by the
 * caller.
 */
package unnamed;

import com.solnodex.symphony.search.fragment.SearchComprehensiveComposeFragment;

public interface SearchComprehensiveComposeFragmentInjector {
    void inject(SearchComprehensiveComposeFragment fragment);
}
