package unnamed;

import com.solnodex.symphony.listen.ListenListActivity;

/**
 * Injects ListenListActivity's members; the activity component implements it.
 */
public interface ListenListActivityInjector {
    void inject(ListenListActivity activity);
}
