/*
 * Obtains an EchoDownloadDao by handing the database to RadioDatabaseModule's shared INSTANCE, so
 * a caller can get the DAO without holding a module object.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule;
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.provideEchoDownloadDao; a null result is rejected.
 */
public final class EchoDownloadDaoModule {
    public static EchoDownloadDao provideEchoDownloadDao(RadioDatabase database) {
        // A non-null DAO is returned as is, while null throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(RadioDatabaseModule.INSTANCE.provideEchoDownloadDao(database));
    }

    private EchoDownloadDaoModule() {}
}
