package unnamed;

import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity;

/**
 * Injects RecordBoxPublishActivity's members; the activity component implements it.
 */
public interface RecordBoxPublishActivity_GeneratedInjector {
    void inject(RecordBoxPublishActivity activity);
}
