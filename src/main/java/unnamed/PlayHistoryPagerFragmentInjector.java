package unnamed;

import com.solnodex.symphony.mine.records.PlayHistoryPagerFragment;

/**
 * Injects PlayHistoryPagerFragment's members; the fragment component implements it.
 */
public interface PlayHistoryPagerFragmentInjector {
    void inject(PlayHistoryPagerFragment fragment);
}
