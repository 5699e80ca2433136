package unnamed;

import com.solnodex.symphony.mine.records.RecordBoxFavoritesFragment;

/**
 * Injects RecordBoxFavoritesFragment's members; the fragment component implements it.
 */
public interface RecordBoxFavoritesFragmentInjector {
    void inject(RecordBoxFavoritesFragment fragment);
}
