package unnamed;

/**
 * Fully qualified name of MineLikedRecordBoxViewModel, the key of its entry in the view model key set.
 */
public final class MineLikedRecordBoxViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel";
}
