package unnamed;

import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionListFragment;

/**
 * Injects RecordsCollectionListFragment's members; the fragment component implements it.
 */
public interface RecordsCollectionListFragment_GeneratedInjector {
    void inject(RecordsCollectionListFragment fragment);
}
