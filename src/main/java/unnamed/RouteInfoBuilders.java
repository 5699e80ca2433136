/*
 * Creates a new MediaRoute2Info.Builder from a route id and a display name.
 */
package unnamed;

import android.media.MediaRoute2Info;

public abstract class RouteInfoBuilders {

    public static MediaRoute2Info.Builder createRouteBuilder(String id, CharSequence name) {
        return new MediaRoute2Info.Builder(id, name);
    }
}
