package unnamed;

import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity;

/**
 * Injects AlbumDetailsActivity's members; the activity component implements it.
 */
public interface AlbumDetailsComponent {
    void inject(AlbumDetailsActivity activity);
}
