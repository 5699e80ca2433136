package unnamed;

import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingFragment;

/**
 * Injects ReleaseRatingFragment's members; the fragment component implements it.
 */
public interface ReleaseRatingFragmentInjector {
    void inject(ReleaseRatingFragment fragment);
}
