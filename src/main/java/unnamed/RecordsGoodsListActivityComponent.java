package unnamed;

import com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListActivity;

/**
 * Injects RecordsGoodsListActivity's members; the activity component implements it.
 */
public interface RecordsGoodsListActivityComponent {
    void inject(RecordsGoodsListActivity activity);
}
