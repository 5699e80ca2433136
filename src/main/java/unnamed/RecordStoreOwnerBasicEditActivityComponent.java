package unnamed;

import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerBasicEditActivity;

/**
 * Injects RecordStoreOwnerBasicEditActivity's members; the activity component implements it.
 */
public interface RecordStoreOwnerBasicEditActivityComponent {
    void inject(RecordStoreOwnerBasicEditActivity activity);
}
