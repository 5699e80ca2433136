package unnamed;

import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendFragment;

/**
 * Injects FeaturedRecommendFragment's members; the fragment component implements it.
 */
public interface FeaturedRecommendFragmentInjector {
    void inject(FeaturedRecommendFragment fragment);
}
