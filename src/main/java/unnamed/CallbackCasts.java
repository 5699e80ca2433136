/*
 * Performs an unchecked downcast to a media router controller callback; a wrong type throws
 * ClassCastException.
 */
package unnamed;

import android.media.MediaRouter2;

public abstract class CallbackCasts {

    public static MediaRouter2.ControllerCallback cast(Object callback) {
        return ((MediaRouter2.ControllerCallback) callback);
    }
}
