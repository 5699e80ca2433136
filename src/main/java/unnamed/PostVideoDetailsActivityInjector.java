package unnamed;

import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity;

/**
 * Injects PostVideoDetailsActivity's members; the activity component implements it.
 */
public interface PostVideoDetailsActivityInjector {
    void inject(PostVideoDetailsActivity activity);
}
