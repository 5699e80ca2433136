package unnamed;

import com.solnodex.symphony.mine.mine.publish.MinePublishFragment;

/**
 * Injects MinePublishFragment's members; the fragment component implements it.
 */
public interface MinePublishFragmentInjector {
    void inject(MinePublishFragment fragment);
}
