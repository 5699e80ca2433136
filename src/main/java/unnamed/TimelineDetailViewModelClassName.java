package unnamed;

/**
 * Fully qualified name of TimelineDetailViewModel, the key of its view model provider.
 */
public final class TimelineDetailViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel";
}
