package unnamed;

import com.solnodex.symphony.knowledge.scan.result.CoverSearchResultActivity;

/**
 * Injects CoverSearchResultActivity's members; the activity component implements it.
 */
public interface CoverSearchResultActivityInjector {
    void inject(CoverSearchResultActivity activity);
}
