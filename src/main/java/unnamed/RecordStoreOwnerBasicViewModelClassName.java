package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerBasicViewModel, the key of its view model provider.
 */
public final class RecordStoreOwnerBasicViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel";
}
