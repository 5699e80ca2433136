/*
 * Static helper that starts a new AudioFocusRequest builder preloaded with an existing request's
 * settings.
 */
package unnamed;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequests {
    public static AudioFocusRequest.Builder newBuilderFrom(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }
}
