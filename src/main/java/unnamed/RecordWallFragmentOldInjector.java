package unnamed;

import com.solnodex.symphony.mine.mine.recordwall.RecordWallFragmentOld;

/**
 * Injects RecordWallFragmentOld's members; the fragment component implements it.
 */
public interface RecordWallFragmentOldInjector {
    void inject(RecordWallFragmentOld fragment);
}
