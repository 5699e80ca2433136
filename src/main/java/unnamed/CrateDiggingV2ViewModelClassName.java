package unnamed;

/**
 * Fully qualified name of CrateDiggingV2ViewModel, the key of its view model provider.
 */
public final class CrateDiggingV2ViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel";
}
