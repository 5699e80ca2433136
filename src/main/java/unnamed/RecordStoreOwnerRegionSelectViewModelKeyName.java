package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerRegionSelectViewModel, the key of its entry in the view model key set.
 */
public final class RecordStoreOwnerRegionSelectViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectViewModel";
}
