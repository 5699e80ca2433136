package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerRecommendViewModel, the key of its view model provider.
 */
public final class RecordStoreOwnerRecommendViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel";
}
