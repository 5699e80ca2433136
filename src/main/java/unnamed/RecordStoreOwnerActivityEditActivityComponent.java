package unnamed;

import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityEditActivity;

/**
 * Injects RecordStoreOwnerActivityEditActivity's members; the activity component implements it.
 */
public interface RecordStoreOwnerActivityEditActivityComponent {
    void inject(RecordStoreOwnerActivityEditActivity activity);
}
