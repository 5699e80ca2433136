package unnamed;

/**
 * Fully qualified name of RecordStoreOwnerRegionSelectViewModel, the key of its view model provider.
 */
public final class RecordStoreOwnerRegionSelectViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectViewModel";
}
