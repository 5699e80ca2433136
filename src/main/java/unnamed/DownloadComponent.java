package unnamed;

import com.solnodex.symphony.download.DownloadActivity;

/**
 * Injects DownloadActivity's members; the activity component implements it.
 */
public interface DownloadComponent {
    void inject(DownloadActivity activity);
}
