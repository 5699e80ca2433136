package unnamed;

import com.solnodex.symphony.player.PlayerService;

/**
 * Implementations receive the PlayerService instance through bindService instead of looking it up.
 */
public interface PlayerServiceConsumer {
    void bindService(PlayerService service);
}
