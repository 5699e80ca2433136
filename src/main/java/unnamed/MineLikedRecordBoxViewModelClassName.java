package unnamed;

/**
 * Fully qualified name of MineLikedRecordBoxViewModel, the key of its view model provider.
 */
public final class MineLikedRecordBoxViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel";
}
