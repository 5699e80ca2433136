package unnamed;

import com.solnodex.symphony.mine.more.MoreDynaActivity;

/**
 * Injects MoreDynaActivity's members; the activity component implements it.
 */
public interface MoreDynaActivityInjector {
    void inject(MoreDynaActivity activity);
}
