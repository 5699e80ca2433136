package unnamed;

/**
 * Fully qualified name of CrateDiggingDetailsViewModel, the key of its view model provider.
 */
public final class CrateDiggingDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel";
}
