package unnamed;

/**
 * Fully qualified name of CardContainerViewModel, the key of its entry in the view model key set.
 */
public final class CardContainerViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.CardContainerViewModel";
}
