/*
 * Declares one method that injects into a RecordWallFragment passed in by the caller.
 */
package unnamed;

import com.solnodex.symphony.mine.mine.recordwall.RecordWallFragment;

public interface RecordWallFragmentInjector {
    void inject(RecordWallFragment fragment);
}
