package unnamed;

/**
 * Fully qualified name of RecordsCollectionViewModel, the key of its entry in the view model key set.
 */
public final class RecordsCollectionViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel";
}
