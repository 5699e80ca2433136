package unnamed;

import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsActivity;

/**
 * Injects CrateDiggingDetailsActivity's members; the activity component implements it.
 */
public interface CrateDiggingDetailsActivity_GeneratedInjector {
    void inject(CrateDiggingDetailsActivity activity);
}
