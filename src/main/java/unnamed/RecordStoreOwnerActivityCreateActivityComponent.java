package unnamed;

import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityCreateActivity;

/**
 * Injects RecordStoreOwnerActivityCreateActivity's members; the activity component implements it.
 */
public interface RecordStoreOwnerActivityCreateActivityComponent {
    void inject(RecordStoreOwnerActivityCreateActivity activity);
}
