package unnamed;

import com.solnodex.symphony.record.RecordUploadedActivity;

/**
 * Injects RecordUploadedActivity's members; the activity component implements it.
 */
public interface RecordUploadedActivity_GeneratedInjector {
    void inject(RecordUploadedActivity activity);
}
