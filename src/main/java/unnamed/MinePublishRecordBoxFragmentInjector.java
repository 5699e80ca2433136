package unnamed;

import com.solnodex.symphony.mine.mine.publish.MinePublishRecordBoxFragment;

/**
 * Injects MinePublishRecordBoxFragment's members; the fragment component implements it.
 */
public interface MinePublishRecordBoxFragmentInjector {
    void inject(MinePublishRecordBoxFragment fragment);
}
