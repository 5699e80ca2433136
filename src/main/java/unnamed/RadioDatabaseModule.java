/*
 * Gets the RadioDatabase by delegating to the singleton module of the same simple name in the
 * downloader db package.
 */
package unnamed;

import android.content.Context;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;

import dagger.internal.Preconditions;

/**
 * Static proxy for RadioDatabaseModule.provideRadioDatabase; a null result is rejected.
 */
public final class RadioDatabaseModule {
    public static RadioDatabase provideRadioDatabase(Context context) {
        // Throws on a null result from the delegate instead of passing null to callers.
        return Preconditions.checkNotNullFromProvides(com.solnodex.symphony.audio.download.downloader.db.RadioDatabaseModule.INSTANCE.provideRadioDatabase(context));
    }

    private RadioDatabaseModule() {}
}
