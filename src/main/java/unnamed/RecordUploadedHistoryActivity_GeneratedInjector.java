package unnamed;

import com.solnodex.symphony.record.RecordUploadedHistoryActivity;

/**
 * Injects RecordUploadedHistoryActivity's members; the activity component implements it.
 */
public interface RecordUploadedHistoryActivity_GeneratedInjector {
    void inject(RecordUploadedHistoryActivity activity);
}
