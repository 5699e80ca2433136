package unnamed;

import com.solnodex.symphony.player.PlayerService;

/**
 * Implementations receive the PlayerService instance through inject instead of looking it up.
 */
public interface PlayerServiceConsumer {
    void inject(PlayerService service);
}
