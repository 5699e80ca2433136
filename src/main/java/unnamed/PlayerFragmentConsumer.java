package unnamed;

import com.solnodex.symphony.player.ui.CodiPlayerFragment;

/**
 * Implementations receive the player fragment through inject.
 */
public interface PlayerFragmentConsumer {
    void inject(CodiPlayerFragment fragment);
}
