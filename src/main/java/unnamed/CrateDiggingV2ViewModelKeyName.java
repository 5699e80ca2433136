package unnamed;

/**
 * Fully qualified name of CrateDiggingV2ViewModel, the key of its entry in the view model key set.
 */
public final class CrateDiggingV2ViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel";
}
