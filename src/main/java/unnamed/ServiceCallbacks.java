/*
 * Service lifecycle hooks: binding returns an IBinder, and a start command returns nothing.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;

public interface ServiceCallbacks {
    IBinder onBind(final Intent intent);
    void onStartCommand(final Intent intent, final int flags, final int startId);
}
