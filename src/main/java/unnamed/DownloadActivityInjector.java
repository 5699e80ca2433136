package unnamed;

import com.solnodex.symphony.download.DownloadActivity;
import com.solnodex.symphony.download.DownloadRepository;

/**
 * Static setters that fill DownloadActivity's injected fields; each assigns the given object directly.
 */
public final class DownloadActivityInjector {
    public static void injectDownloadRepository(DownloadActivity instance, DownloadRepository downloadRepository) {
        instance.downloadRepository = downloadRepository;
    }

    private DownloadActivityInjector() {}
}
