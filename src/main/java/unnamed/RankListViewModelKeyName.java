package unnamed;

/**
 * Fully qualified name of RankListViewModel, the key of its entry in the view model key set.
 */
public final class RankListViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.rank.RankListViewModel";
}
