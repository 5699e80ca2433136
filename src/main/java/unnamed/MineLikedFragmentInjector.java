package unnamed;

import com.solnodex.symphony.mine.mine.liked.MineLikedFragment;

/**
 * Injects MineLikedFragment's members; the fragment component implements it.
 */
public interface MineLikedFragmentInjector {
    void inject(MineLikedFragment fragment);
}
