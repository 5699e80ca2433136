/*
 * Writes each dependency straight into one CodiPlayerFragment field per static setter; the setters
 * check nothing and can run in any order.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository;
import com.solnodex.symphony.download.DownloadRepository;
import com.solnodex.symphony.player.ui.CodiPlayerFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill CodiPlayerFragment's injected fields; each assigns the given object directly.
 */
public final class CodiPlayerFragmentInjector {
    public static void injectSpeakerManager(CodiPlayerFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    public static void injectEchoDownloadRepository(CodiPlayerFragment instance, EchoDownloadRepository echoDownloadRepository) {
        // The field name differs from the method's: the EchoDownloadRepository goes into
        // downloadRepository.
        instance.downloadRepository = echoDownloadRepository;
    }

    public static void injectDownloadRepository(CodiPlayerFragment instance, DownloadRepository downloadRepository) {
        // Likewise the DownloadRepository goes into the field named downloader.
        instance.downloader = downloadRepository;
    }

    private CodiPlayerFragmentInjector() {}
}
