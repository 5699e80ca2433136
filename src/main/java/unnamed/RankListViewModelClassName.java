package unnamed;

/**
 * Fully qualified name of RankListViewModel, the key of its view model provider.
 */
public final class RankListViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.rank.RankListViewModel";
}
