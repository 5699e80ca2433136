package unnamed;

/**
 * Fully qualified name of CardContainerViewModel, the key of its view model provider.
 */
public final class CardContainerViewModelClassName {
    public static String className = "com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.CardContainerViewModel";
}
