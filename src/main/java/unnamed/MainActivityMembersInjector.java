/*
 * Writes the speaker manager and the echo download repository into MainActivity's fields. Neither
 * setter reads anything the other sets, so each can be called on its own.
 */
package unnamed;

import com.solnodex.symphony.MainActivity;
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill MainActivity's injected fields; each assigns the given object directly.
 */
public final class MainActivityMembersInjector {
    public static void injectSpeakerManager(MainActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    public static void injectEchoDownloadRepository(MainActivity instance, EchoDownloadRepository echoDownloadRepository) {
        // The repository lands in the field named downloadRepository.
        instance.downloadRepository = echoDownloadRepository;
    }

    private MainActivityMembersInjector() {}
}
