package unnamed;

/**
 * Fully qualified name of CrateDiggingTabViewModel, the key of its view model provider.
 */
public final class CrateDiggingTabViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabViewModel";
}
