package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerBasicViewModel, the key of its entry in the view model key set.
 */
public final class RecordStoreOwnerBasicViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel";
}
