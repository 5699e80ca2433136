package unnamed;

import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectActivity;

/**
 * Injects RecordStoreOwnerRegionSelectActivity's members; the activity component implements it.
 */
public interface RecordStoreOwnerRegionSelectActivityComponent {
    void inject(RecordStoreOwnerRegionSelectActivity activity);
}
