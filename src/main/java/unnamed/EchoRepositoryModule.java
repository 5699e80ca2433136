/*
 * Builds an EchoRepository from the database plus audio-info, favourite and play-history DAOs by
 * delegating to RadioDatabaseModule's shared INSTANCE. FavouriteDaoModule and PlayHistoryDaoModule
 * each supply one of those DAOs.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule;
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao;
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.provideEchoRepository; a null result is rejected.
 */
public final class EchoRepositoryModule {
    public static EchoRepository provideEchoRepository(RadioDatabase database, AudioInfoDao audioInfoDao, FavouriteDao favouriteDao, PlayHistoryDao playHistoryDao) {
        // A null result from the module throws NullPointerException, and otherwise the same object
        // is returned.
        return Preconditions.checkNotNullFromProvides(RadioDatabaseModule.INSTANCE.provideEchoRepository(database, audioInfoDao, favouriteDao, playHistoryDao));
    }

    /**
     * The private constructor leaves the static method as the only way in.
     */
    private EchoRepositoryModule() {}
}
