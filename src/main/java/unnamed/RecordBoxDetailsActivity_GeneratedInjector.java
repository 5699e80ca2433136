package unnamed;

import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity;

/**
 * Injects RecordBoxDetailsActivity's members; the activity component implements it.
 */
public interface RecordBoxDetailsActivity_GeneratedInjector {
    void inject(RecordBoxDetailsActivity activity);
}
