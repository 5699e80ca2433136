package unnamed;

/**
 * Fully qualified name of RecordsWantContainerViewModel, the key of its entry in the view model key set.
 */
public final class RecordsWantContainerViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.want.RecordsWantContainerViewModel";
}
