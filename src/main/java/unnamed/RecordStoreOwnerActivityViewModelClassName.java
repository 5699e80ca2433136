package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerActivityViewModel, the key of its view model provider.
 */
public final class RecordStoreOwnerActivityViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel";
}
