/*
 * Default download-task hooks: build a result from task, config and storage, decide whether to
 * resume, delete the task's file, and share one TaskDispatcher.
 */
package unnamed;

import java.io.File;

public class DownloadTaskHelper {

    public final TaskDispatcher dispatcher = new TaskDispatcher();

    public DownloadTaskResult createTask(DownloadTask downloadTask, TaskConfig taskConfig, TaskStorage taskStorage) {
        return new DownloadTaskResult(downloadTask, taskConfig, taskStorage);
    }

    public void onTaskReady(DownloadTaskResult taskResult, DownloadTask downloadTask) {
    }

    /**
     * Disabled network settings always give false; otherwise a non-null per-task flag wins, else
     * true.
     */
    public boolean shouldResume(DownloadTask downloadTask) {
        boolean resume;
        if (NetworkManager.getInstance().getSettings().isEnabled()) {
            resume = true;
            if (downloadTask.getResumeEnabled() != null) {
                return downloadTask.getResumeEnabled();
            }
        } else {
            resume = false;
        }
        return resume;
    }

    public void deleteFile(DownloadTask downloadTask) {
        File file = downloadTask.getFile();
        // Absent files are skipped; only an existing file that fails to delete reaches
        // SneakyThrows.throwChecked.
        if (file != null && file.exists() && !file.delete()) {
            SneakyThrows.throwChecked("Delete file failed!");
        }
    }

    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

}
