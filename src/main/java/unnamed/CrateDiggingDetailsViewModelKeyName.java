package unnamed;

/**
 * Fully qualified name of CrateDiggingDetailsViewModel, the key of its entry in the view model key set.
 */
public final class CrateDiggingDetailsViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel";
}
