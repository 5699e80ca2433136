/*
 * Passes the given RadioDatabase to RadioDatabaseModule's singleton and returns the AudioInfoDao
 * it builds.
 */
package unnamed;

import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule;
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.provideAudioInfoDao; a null result is rejected.
 */
public final class AudioInfoDaoModule {
    public static AudioInfoDao provideAudioInfoDao(RadioDatabase database) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(RadioDatabaseModule.INSTANCE.provideAudioInfoDao(database));
    }

    /**
     * Private so no instance exists.
     */
    private AudioInfoDaoModule() {}
}
