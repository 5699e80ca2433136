package unnamed;

/**
 * Fully qualified name of RecordsGoodsListViewModel, the key of its view model provider.
 */
public final class RecordsGoodsListViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListViewModel";
}
