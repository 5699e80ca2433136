package unnamed;

/**
 * Fully qualified name of RecordBoxDetailsViewModel, the key of its entry in the view model key set.
 */
public final class RecordBoxDetailsViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsViewModel";
}
