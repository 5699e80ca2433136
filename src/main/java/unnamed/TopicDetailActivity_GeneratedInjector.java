package unnamed;

import com.solnodex.symphony.note.topic.TopicDetailActivity;

/**
 * Injects TopicDetailActivity's members; the activity component implements it.
 */
public interface TopicDetailActivity_GeneratedInjector {
    void inject(TopicDetailActivity activity);
}
