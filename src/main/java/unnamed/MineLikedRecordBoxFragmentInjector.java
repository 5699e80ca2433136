/*
 * Declares one method that injects into a MineLikedRecordBoxFragment passed in by the caller.
 */
package unnamed;

import com.solnodex.symphony.mine.mine.liked.MineLikedRecordBoxFragment;

public interface MineLikedRecordBoxFragmentInjector {
    void inject(MineLikedRecordBoxFragment fragment);
}
