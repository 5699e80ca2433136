/*
 * Each timer run asks the shared FlushController instance to flush.
 */
package unnamed;

import java.util.TimerTask;

public final class ScheduledFlushTask extends TimerTask {

    @Override
    public void run() {
        FlushController.INSTANCE.flush();
    }

}
