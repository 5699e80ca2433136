package unnamed;

import com.solnodex.symphony.note.topic.TopicSelectListActivity;

/**
 * Injects TopicSelectListActivity's members; the activity component implements it.
 */
public interface TopicSelectListActivity_GeneratedInjector {
    void inject(TopicSelectListActivity activity);
}
