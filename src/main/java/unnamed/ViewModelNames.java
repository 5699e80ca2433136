/*
 * Holds a fully qualified view model class name in a mutable static string.
 */
package unnamed;

public final class ViewModelNames {

    public static String viewModelClassName = "com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsViewModel";

}
