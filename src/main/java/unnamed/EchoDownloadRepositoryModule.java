/*
 * Builds an EchoDownloadRepository from the database and three DAOs by delegating to
 * RadioDatabaseModule's shared INSTANCE. The caller must have every DAO ready first, and
 * EchoDownloadDaoModule and PlayHistoryDaoModule can supply two of them.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule;
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao;
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.provideEchoDownloadRepository; a null result is rejected.
 */
public final class EchoDownloadRepositoryModule {
    public static EchoDownloadRepository provideEchoDownloadRepository(RadioDatabase database, EchoDownloadDao echoDownloadDao, AudioInfoDao audioInfoDao, PlayHistoryDao playHistoryDao) {
        // Arguments go through unchanged and in declared order, and a null repository from the
        // module throws NullPointerException rather than being returned.
        return Preconditions.checkNotNullFromProvides(RadioDatabaseModule.INSTANCE.provideEchoDownloadRepository(database, echoDownloadDao, audioInfoDao, playHistoryDao));
    }

    private EchoDownloadRepositoryModule() {}
}
