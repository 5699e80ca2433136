/*
 * Gets the FavouriteDao for the given database through RadioDatabaseModule's shared INSTANCE, so
 * EchoRepositoryModule's favourite argument can be supplied without a module object.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule;
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.provideFavouriteDao; a null result is rejected.
 */
public final class FavouriteDaoModule {
    public static FavouriteDao provideFavouriteDao(RadioDatabase database) {
        // A null DAO throws NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(RadioDatabaseModule.INSTANCE.provideFavouriteDao(database));
    }

    private FavouriteDaoModule() {}
}
