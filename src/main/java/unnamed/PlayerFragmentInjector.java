/*
 * Static setters fill two PlayerFragment fields, each storing the passed object by plain
 * assignment; the setters write separate fields, so they can run in either order.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository;
import com.solnodex.symphony.download.DownloadRepository;
import com.solnodex.symphony.player.ui.PlayerFragment;

/**
 * Static setters that fill PlayerFragment's injected fields; each assigns the given object directly.
 */
public final class PlayerFragmentInjector {
    /**
     * Writes the EchoDownloadRepository into the field named downloadRepository.
     */
    public static void injectEchoDownloadRepository(PlayerFragment instance, EchoDownloadRepository echoDownloadRepository) {
        instance.downloadRepository = echoDownloadRepository;
    }

    /**
     * Writes the DownloadRepository into the field named downloader.
     */
    public static void injectDownloadRepository(PlayerFragment instance, DownloadRepository downloadRepository) {
        instance.downloader = downloadRepository;
    }

    private PlayerFragmentInjector() {}
}
