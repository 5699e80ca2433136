package unnamed;

/**
 * Fully qualified name of RecordsGoodsListViewModel, the key of its entry in the view model key set.
 */
public final class RecordsGoodsListViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListViewModel";
}
