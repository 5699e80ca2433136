package unnamed;

/**
 * Fully qualified name of RecordsCollectionViewModel, the key of its view model provider.
 */
public final class RecordsCollectionViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel";
}
