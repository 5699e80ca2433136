/*
 * A download exception with a fixed message about the wifi-only restriction.
 */
package unnamed;

public class WifiOnlyDownloadException extends DownloadException {

    public WifiOnlyDownloadException() {
        super("Only allows downloading this task on the wifi network type");
    }

}
