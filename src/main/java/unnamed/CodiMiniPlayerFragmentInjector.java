/*
 * Declares one method that injects into a CodiMiniPlayerFragment passed in by the caller.
 */
package unnamed;

import com.solnodex.symphony.player.minibar.CodiMiniPlayerFragment;

public interface CodiMiniPlayerFragmentInjector {
    void inject(CodiMiniPlayerFragment fragment);
}
