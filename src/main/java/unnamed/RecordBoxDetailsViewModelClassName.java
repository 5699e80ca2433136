package unnamed;

/**
 * Fully qualified name of RecordBoxDetailsViewModel, the key of its view model provider.
 */
public final class RecordBoxDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsViewModel";
}
