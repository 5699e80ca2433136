package unnamed;

/**
 * Fully qualified name of TimelineDetailViewModel, the key of its entry in the view model key set.
 */
public final class TimelineDetailViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel";
}
