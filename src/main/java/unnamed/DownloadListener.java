/*
 * Callback contract for okdownload task events: start and end of the whole task, a trial
 * connection, the choice between resuming from breakpoint info or restarting, and per-block
 * connect and fetch phases.
 */
package unnamed;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import java.util.List;
import java.util.Map;

public interface DownloadListener {
    void connectTrialStart(DownloadTask task,
                           Map<String, List<String>> headers);

    void connectTrialEnd(DownloadTask task, int responseCode,
                         Map<String, List<String>> headers);

    /**
     * Receives the ResumeFailedCause explaining why the task restarts instead of resuming from the
     * saved breakpoint info.
     */
    void downloadFromBeginning(DownloadTask task, BreakpointInfo config, ResumeFailedCause cause);

    void downloadFromBreakpoint(DownloadTask task, BreakpointInfo config);

    /**
     * blockIndex tells which block of the task this connect, and the later fetch callbacks, refer
     * to.
     */
    void connectStart(DownloadTask task, int blockIndex,
                      Map<String, List<String>> headers);

    void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> headers);

    void fetchStart(DownloadTask task, int blockIndex, long contentLength);

    void fetchProgress(DownloadTask task, int blockIndex, long bytes);

    void fetchEnd(DownloadTask task, int blockIndex, long contentLength);

    void taskStart(DownloadTask task);

    /**
     * realCause carries the underlying exception next to the EndCause.
     */
    void taskEnd(DownloadTask task, EndCause cause, Exception realCause);
}
