/*
 * Holds a fully qualified view model class name in a mutable static string.
 */
package unnamed;

public final class ViewModelClassNames {
    public static String minePublishRecordBoxViewModel = "com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel";
}
