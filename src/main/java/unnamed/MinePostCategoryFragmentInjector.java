package unnamed;

import com.solnodex.symphony.mine.mine.liked.MinePostCategoryFragment;

/**
 * Injects MinePostCategoryFragment's members; the fragment component implements it.
 */
public interface MinePostCategoryFragmentInjector {
    void inject(MinePostCategoryFragment fragment);
}
