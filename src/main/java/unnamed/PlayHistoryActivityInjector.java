package unnamed;

import com.solnodex.symphony.mine.records.PlayHistoryActivity;

/**
 * Injects PlayHistoryActivity's members; the activity component implements it.
 */
public interface PlayHistoryActivityInjector {
    void inject(PlayHistoryActivity activity);
}
