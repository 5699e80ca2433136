package unnamed;

import com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity;

/**
 * Injects RecordsRankCollectionActivity's members; the activity component implements it.
 */
public interface RecordsRankCollectionActivityComponent {
    void inject(RecordsRankCollectionActivity activity);
}
