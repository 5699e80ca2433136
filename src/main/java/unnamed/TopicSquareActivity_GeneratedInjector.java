package unnamed;

import com.solnodex.symphony.note.topic.square.TopicSquareActivity;

/**
 * Injects TopicSquareActivity's members; the activity component implements it.
 */
public interface TopicSquareActivity_GeneratedInjector {
    void inject(TopicSquareActivity activity);
}
