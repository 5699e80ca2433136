package unnamed;

/**
 * Fully qualified name of RecordBoxPublishViewModel, the key of its view model provider.
 */
public final class RecordBoxPublishViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishViewModel";
}
