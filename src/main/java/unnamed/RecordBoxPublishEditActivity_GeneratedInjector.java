package unnamed;

import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishEditActivity;

/**
 * Injects RecordBoxPublishEditActivity's members; the activity component implements it.
 */
public interface RecordBoxPublishEditActivity_GeneratedInjector {
    void inject(RecordBoxPublishEditActivity activity);
}
