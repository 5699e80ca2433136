package unnamed;

/**
 * Fully qualified name of CrateDiggingTabViewModel, the key of its entry in the view model key set.
 */
public final class CrateDiggingTabViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabViewModel";
}
