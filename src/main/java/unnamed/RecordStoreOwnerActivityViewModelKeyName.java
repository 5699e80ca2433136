package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerActivityViewModel, the key of its entry in the view model key set.
 */
public final class RecordStoreOwnerActivityViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel";
}
