/*
 * Gets the PlayHistoryDao for the given database from RadioDatabaseModule's shared INSTANCE, and
 * EchoDownloadRepositoryModule and EchoRepositoryModule both take this DAO as an argument.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule;
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.providePlayHistoryDao; a null result is rejected.
 */
public final class PlayHistoryDaoModule {
    public static PlayHistoryDao providePlayHistoryDao(RadioDatabase database) {
        // A null DAO throws NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(RadioDatabaseModule.INSTANCE.providePlayHistoryDao(database));
    }

    private PlayHistoryDaoModule() {}
}
