package unnamed;

/**
 * Fully qualified name of RecordsRankCollectionViewModel, the key of its entry in the view model key set.
 */
public final class RecordsRankCollectionViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionViewModel";
}
