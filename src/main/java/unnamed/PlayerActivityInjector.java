package unnamed;

import com.solnodex.symphony.player.PlayerActivity;

/**
 * Injects PlayerActivity's members; the activity component implements it.
 */
public interface PlayerActivityInjector {
    void inject(PlayerActivity activity);
}
