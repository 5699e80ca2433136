package unnamed;

import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRecommendEditActivity;

/**
 * Injects RecordStoreOwnerRecommendEditActivity's members; the activity component implements it.
 */
public interface RecordStoreOwnerRecommendEditActivityComponent {
    void inject(RecordStoreOwnerRecommendEditActivity activity);
}
