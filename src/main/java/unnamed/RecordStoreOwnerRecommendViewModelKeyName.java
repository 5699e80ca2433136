package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerRecommendViewModel, the key of its entry in the view model key set.
 */
public final class RecordStoreOwnerRecommendViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel";
}
