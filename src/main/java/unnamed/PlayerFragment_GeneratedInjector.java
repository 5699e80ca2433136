package unnamed;

import com.solnodex.symphony.player.ui.PlayerFragment;

/**
 * Injects PlayerFragment's members; the fragment component implements it.
 */
public interface PlayerFragment_GeneratedInjector {
    void inject(PlayerFragment fragment);
}
