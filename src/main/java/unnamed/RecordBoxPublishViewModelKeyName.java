package unnamed;

/**
 * Fully qualified name of RecordBoxPublishViewModel, the key of its entry in the view model key set.
 */
public final class RecordBoxPublishViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishViewModel";
}
