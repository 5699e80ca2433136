package unnamed;

import com.solnodex.symphony.mine.records.PlayHistoryFragment;

/**
 * Injects PlayHistoryFragment's members; the fragment component implements it.
 */
public interface PlayHistoryFragmentInjector {
    void inject(PlayHistoryFragment fragment);
}
