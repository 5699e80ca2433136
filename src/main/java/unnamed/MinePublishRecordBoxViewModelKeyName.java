package unnamed;

/**
 * Fully qualified name of MinePublishRecordBoxViewModel, the key of its entry in the view model key set.
 */
public final class MinePublishRecordBoxViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel";
}
