/*
 * Wraps an Android SQLException in ExoPlayer's DatabaseIOException and throws it, so the method
 * never returns normally.
 */
package unnamed;

import android.database.SQLException;

import com.google.android.exoplayer2.database.DatabaseIOException;

public final class DatabaseErrors {

    public static void throwDatabaseIo(SQLException cause) throws DatabaseIOException {
        throw new DatabaseIOException(cause);
    }
}
