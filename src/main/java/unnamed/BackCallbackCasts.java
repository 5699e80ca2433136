/*
 * Casts any object to the platform back-gesture callback type; a non-matching object throws
 * ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public abstract class BackCallbackCasts {
    public static OnBackInvokedCallback asOnBackInvokedCallback(Object callback) {
        return ((OnBackInvokedCallback) (callback));
    }
}
