package unnamed;

import com.solnodex.symphony.player.PlayerService;
import com.solnodex.symphony.player.helper.MediaSessionHelper;

/**
 * Static setters that fill PlayerService's injected fields; each assigns the given object directly.
 */
public final class PlayerServiceInjector {
    public static void injectMediaSessionHelper(PlayerService instance, MediaSessionHelper mediaSessionHelper) {
        instance.mediaSessionHelper = mediaSessionHelper;
    }

    private PlayerServiceInjector() {}
}
