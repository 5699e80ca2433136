package unnamed;

/**
 * Fully qualified name of RecordsRankCollectionViewModel, the key of its view model provider.
 */
public final class RecordsRankCollectionViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionViewModel";
}
