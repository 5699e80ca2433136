package unnamed;

/**
 * Fully qualified name of ClassificationCardViewModel, the key of its entry in the view model key set.
 */
public final class ClassificationCardViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.ClassificationCardViewModel";
}
