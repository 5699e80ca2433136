package unnamed;

/**
 * Fully qualified name of AlbumDetailsViewModel, the key of its view model provider.
 */
public final class AlbumDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsViewModel";
}
