package unnamed;

import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailActivity;

/**
 * Injects TimelineDetailActivity's members; the activity component implements it.
 */
public interface TimelineDetailActivityInjector {
    void inject(TimelineDetailActivity activity);
}
