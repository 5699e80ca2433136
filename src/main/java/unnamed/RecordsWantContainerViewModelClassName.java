package unnamed;

/**
 * Fully qualified name of RecordsWantContainerViewModel, the key of its view model provider.
 */
public final class RecordsWantContainerViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.want.RecordsWantContainerViewModel";
}
