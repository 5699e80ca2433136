package unnamed;

import com.solnodex.symphony.player.ui.CodiPlayerFragment;

/**
 * Implementations receive the player fragment through bindFragment.
 */
public interface PlayerFragmentConsumer {
    void bindFragment(CodiPlayerFragment fragment);
}
