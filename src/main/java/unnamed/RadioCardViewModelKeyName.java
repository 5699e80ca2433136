package unnamed;

/**
 * Fully qualified name of RadioCardViewModel, the key of its entry in the view model key set.
 */
public final class RadioCardViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardViewModel";
}
