package unnamed;

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabFragment;

/**
 * Injects CrateDiggingTabFragment's members; the fragment component implements it.
 */
public interface CrateDiggingTabFragment_GeneratedInjector {
    void inject(CrateDiggingTabFragment fragment);
}
