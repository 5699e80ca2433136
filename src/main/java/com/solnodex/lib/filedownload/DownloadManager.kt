/*
 * Keeps a set of file downloads keyed by a numeric id and runs them through the OkDownload engine,
 * with at most a configured number running at once. Each id has a DownloadItem record in allTasks
 * and a built DownloadTask in downloadTasks. Public start, pause, add and delete calls change an
 * item's status and then usually call executeNextTask, which counts DOWNLOADING items and promotes
 * WAITING ones in ascending id order. Engine callbacks write progress and final status back onto
 * the item, report them to the optional listener, and trigger the next dispatch.
 */
package com.solnodex.lib.filedownload

import android.content.Context
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload as NetworkManager
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo as TaskConfig
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause as ErrorCause

class DownloadManager {

    /**
     * Upper bound on DOWNLOADING items. With 3 here and one item active, executeNextTask gets 3 -
     * 1 = 2 free slots. init overwrites it.
     */
    private var maxConcurrentTasks = 3
    /**
     * Keyed by the same id as downloadTasks. Entries are put and removed in pairs throughout this
     * class.
     */
    private val allTasks = mutableMapOf<Long, DownloadItem>() // 所有任务列表
    private val allTasksLock = Any() // 用于同步 allTasks 的锁
    private val downloadTasks = mutableMapOf<Long, DownloadTask>() // 各任务对应的下载实例
    /**
     * Set while executeNextTask is running. A second caller that finds it set records a pending
     * request instead of dispatching alongside.
     */
    private val isDispatching = AtomicBoolean(false) // 调度锁
    /**
     * The running dispatch checks this flag in its finally block and, if set, runs exactly one
     * more pass. Nested calls from startTaskInternal or taskEnd therefore become one follow-up
     * pass.
     */
    private val hasPendingDispatch = AtomicBoolean(false) // 调度期间收到的调度请求

    /**
     * Status and removal callbacks may arrive while allTasksLock is held. Progress callbacks come
     * from engine listener threads without the lock.
     */
    interface DownloadListListener {
        fun onTaskAdded(item: DownloadItem)
        fun onTaskStatusChanged(item: DownloadItem)
        fun onTaskProgressUpdated(item: DownloadItem)
        fun onTaskRemoved(item: DownloadItem)
    }

    /**
     * When set, startTaskInternal hands the item here instead of enqueuing it. The download only
     * begins once the callback invokes the supplied lambda with a URL. Until then the item stays
     * DOWNLOADING and counts against the limit.
     */
    interface UrlUpdateCallback {
        fun onUpdateUrl(item: DownloadItem, callback: (newUrl: String) -> Unit)
    }


    var downloadListListener: DownloadListListener? = null

    var urlUpdateCallback: UrlUpdateCallback? = null

    /**
     * Stores the concurrency limit and installs an OkDownload singleton built from the given
     * context.
     */
    fun init(context: Context, maxTask: Int = 3) {
        maxConcurrentTasks = maxTask
        NetworkManager.setSingletonInstance(
            NetworkManager.Builder(context) // 设置应用上下文
                .build())
    }

    /**
     * For an id that already exists, the new savePath and fileName arguments are ignored. Only the
     * URL is replaced, and the `return` inside `also` exits the whole function with the updated
     * item.
     */
    fun addDownloadTask(
        id: Long, url: String, savePath: String, fileName: String,
        isExecute: Boolean = true,
    ): DownloadItem {
        return synchronized(allTasksLock) {
            // Check if task already exists
            allTasks[id]?.also { existingItem ->
                // Update URL if task exists
                downloadTasks[id]?.cancel()
                // The copy replaces the stored item. A caller still holding the old object will
                // not see later status or progress changes.
                val newItem = existingItem.copy(url = url)
                allTasks[id]=newItem
                val file = File(existingItem.savePath)
                // Uses a single connection and limits progress callbacks to at most one every 1500
                // ms. The same settings are used at every build site in this class.
                val task = DownloadTask.Builder(url, file)
                    .setFilename(existingItem.fileName)
                    .setConnectionCount(1)
                    .setMinIntervalMillisCallbackProcess(1500)
                    .build()
                downloadTasks[id] = task
                // Only a previously running item is put back in the queue. Any other status is
                // kept, so the new URL takes effect on the next start.
                if (existingItem.status == FileDownloadStatus.DOWNLOADING) {
                    val originalStatus = newItem.status
                    newItem.status = FileDownloadStatus.WAITING
                    if (originalStatus != newItem.status) {
                        notifyTaskStatusChanged(newItem)
                    }
                    executeNextTask()
                }
                return newItem
            }

            // Create new task
            val file = File(savePath).apply {
                // Creates the target directory if it is missing. The update path above skips this
                // step.
                if (!exists()) mkdirs()
            }
            val task = DownloadTask.Builder(url, file)
                .setFilename(fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(1500)
                .build()
            // The item starts with whatever default status DownloadItem has. onTaskAdded fires
            // before any status change below.
            val newItem=DownloadItem(id, url, savePath, fileName)
            allTasks[id] = newItem
            downloadTasks[id] = task
            downloadListListener?.onTaskAdded(newItem)
            if (isExecute) {
                executeNextTask()
            } else {
                val originalStatus = newItem.status
                // A PAUSED item is never picked by executeNextTask. It waits until startDownload
                // or startAllDownloads re-queues it.
                newItem.status = FileDownloadStatus.PAUSED
                if (originalStatus != newItem.status) {
                    notifyTaskStatusChanged(newItem)
                }
            }
            return newItem
        }
    }

    /**
     * DOWNLOADING and COMPLETED items are left untouched. Any other status becomes WAITING. With
     * isForce, the item is passed to the dispatcher, which may bump a running task to make room.
     */
    fun startDownload(download: DownloadItem, isForce: Boolean = false) {
        if (download.status != FileDownloadStatus.DOWNLOADING && download.status != FileDownloadStatus.COMPLETED) {
            val originalStatus = download.status
            download.status = FileDownloadStatus.WAITING
            if (originalStatus != download.status) {
                notifyTaskStatusChanged(download)
            }
            executeNextTask(if (isForce) download else null)
        }
    }

    /**
     * Looks the item up under the lock. An unknown id is ignored.
     */
    fun startDownload(id: Long, isForce: Boolean = false) {
        synchronized(allTasksLock) {
            val download = allTasks[id] ?: return
            startDownload(download, isForce)
        }
    }

    /**
     * Only DOWNLOADING or WAITING items are paused. The CANCELED end event that follows keeps
     * PAUSED, because taskEnd does not touch status for CANCELED. isExecuteNext=false lets the
     * caller skip refilling the freed slot.
     */
    fun pauseDownload(download: DownloadItem, isExecuteNext: Boolean = true) {
        if (download.status == FileDownloadStatus.DOWNLOADING || download.status == FileDownloadStatus.WAITING) {
            val task = downloadTasks[download.id]
            task?.cancel() // 安全地停止下载
            val originalStatus = download.status
            download.status = FileDownloadStatus.PAUSED
            if (originalStatus != download.status) {
                notifyTaskStatusChanged(download)
            }
            if (isExecuteNext) {
                executeNextTask()
            }
        }
    }

    fun pauseDownload(id: Long) {
        synchronized(allTasksLock) {
            val download = allTasks[id] ?: return
            pauseDownload(download)
        }
    }

    /**
     * Pauses every item except PAUSED, COMPLETED and ERROR ones, and starts nothing new.
     */
    fun pauseAllDownloads() {
        synchronized(allTasksLock) {
            allTasks.values.forEach { item ->
                if (item.status !in listOf(
                        FileDownloadStatus.PAUSED,
                        FileDownloadStatus.COMPLETED,
                        FileDownloadStatus.ERROR
                    )
                ) {
                    val originalStatus = item.status
                    item.status = FileDownloadStatus.PAUSED
                    downloadTasks[item.id]?.cancel()
                    if (originalStatus != item.status) {
                        notifyTaskStatusChanged(item)
                    }
                }
            }
            // Clears the dispatch flag so the next executeNextTask call is not turned away as
            // already running.
            isDispatching.set(false)
        }
    }

    /**
     * Re-queues PAUSED, ERROR and WAITING items, then fills free slots. COMPLETED and DOWNLOADING
     * items stay as they are.
     */
    fun startAllDownloads() {
        synchronized(allTasksLock) {
            allTasks.values.filter { it.status in listOf(FileDownloadStatus.PAUSED, FileDownloadStatus.ERROR,FileDownloadStatus.WAITING) }
                .forEach {
                    val originalStatus = it.status
                    it.status = FileDownloadStatus.WAITING
                    if (originalStatus != it.status) {
                        notifyTaskStatusChanged(it)
                    }
                }
            executeNextTask()
        }
    }

    private fun executeNextTask(
        forceInsertItem: DownloadItem? = null
    ) {
        // 使用 AtomicBoolean 确保线程安全
        if (!isDispatching.compareAndSet(false, true)) {
            hasPendingDispatch.set(true)
            if (!isDispatching.compareAndSet(false, true)) {
                return
            }
        }
        try {
            // Counts and the waiting list are taken as a snapshot under the lock. The starts below
            // run against that snapshot.
            val (activeDownloads, waitingDownloads) = synchronized(allTasksLock) {
                val activeCount = allTasks.values.count {
                    it.status == FileDownloadStatus.DOWNLOADING
                }
                val waiting = allTasks.values.filter {
                    it.status == FileDownloadStatus.WAITING
                }
                Pair(activeCount, waiting)
            }
            // Forced start. When all slots are busy, the running item with the highest id is sent
            // back to WAITING and cancelled, and then the forced item is started regardless.
            if (forceInsertItem != null && forceInsertItem.status !in listOf(FileDownloadStatus.COMPLETED)) {
                if (activeDownloads >= maxConcurrentTasks) {
                    synchronized(allTasksLock) {
                        allTasks.values.filter { it.status == FileDownloadStatus.DOWNLOADING }
                            .maxByOrNull { it.id }
                    }?.let { waitingDownload(it) }
                }
                startTaskInternal(forceInsertItem)
            } else {
                // Example: limit 3, one active, waiting ids 7, 2 and 5. That gives 2 slots, so
                // items 2 and 5 start and item 7 keeps waiting.
                val availableSlots = maxConcurrentTasks - activeDownloads
                // 按 id 排序等待列表，按空闲数量启动任务
                val tasksToStart = waitingDownloads.sortedBy { it.id }.take(availableSlots)
                tasksToStart.forEach { startTaskInternal(it) }
            }
        } finally {
            // Released before the pending check, so the follow-up executeNextTask call can take
            // the flag itself.
            isDispatching.set(false)
            if (hasPendingDispatch.getAndSet(false)) {
                executeNextTask()
            }
        }
    }

    /**
     * Builds a fresh item copy and task for the new URL and swaps both into the maps. Listener
     * updates then go to the copy, not to the item that was passed in.
     */
    private fun restartTaskWithUrl(download: DownloadItem, newUrl: String) {
        synchronized(allTasksLock) {
            val newDownload = download.copy(url = newUrl)
            val file = File(newDownload.savePath)
            val task = DownloadTask.Builder(newUrl, file)
                .setFilename(newDownload.fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(1500)
                .build()
            allTasks[download.id] = newDownload
            downloadTasks[download.id] = task
            executeDownloadTask(task, newDownload)
        }
    }

    private fun startTaskInternal(download: DownloadItem) {
        val originalStatus = download.status
        // Marked DOWNLOADING before the task is looked up, so the item counts as active in any
        // dispatch pass that runs from here on.
        download.status = FileDownloadStatus.DOWNLOADING
        if (originalStatus != download.status) {
            notifyTaskStatusChanged(download)
        }

        val task = downloadTasks[download.id]
        if (task == null) {
            // Handle missing task gracefully
            val originalStatus = download.status
            download.status = FileDownloadStatus.ERROR
            download.errorMessage = "下载任务实例不存在"
            if (originalStatus != download.status) {
                notifyTaskStatusChanged(download)
            }
            // When this runs inside a dispatch, it only records a pending request, which the outer
            // pass handles in its finally block.
            executeNextTask()
            return
        }

        // onUpdateUrl returns Unit, which is non-null. The elvis branch therefore only runs when
        // no urlUpdateCallback is set.
        urlUpdateCallback?.onUpdateUrl(download) { newUrl ->
            restartTaskWithUrl(download, newUrl)
        } ?: executeDownloadTask(task, download)
    }

    // 将正在下载或等待中的任务退回等待状态并停止其下载
    private fun waitingDownload(item: DownloadItem) {
        // The cancel leads to a CANCELED end event, which keeps this WAITING status, so the item
        // can be promoted again later.
        if (item.status in listOf(FileDownloadStatus.DOWNLOADING, FileDownloadStatus.WAITING)) {
            val originalStatus = item.status
            item.status = FileDownloadStatus.WAITING
            downloadTasks[item.id]?.cancel()
            if (originalStatus != item.status) {
                notifyTaskStatusChanged(item)
            }
        }
    }

    // Helper to calculate progress safely
    private fun calculateProgress(current: Long, total: Long): Int {
        // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown or zero total, or no
        // bytes yet, gives 0.
        return if (total > 0 && current > 0) {
            (current * 100 / total).toInt().coerceIn(0, 100)
        } else {
            0
        }
    }

    private fun executeDownloadTask(task: DownloadTask, item: DownloadItem) {
        // The listener is bound to this particular item object. All callbacks below write to that
        // object, even if the map entry is replaced later.
        task.enqueue(object : DownloadListener {
            override fun taskStart(task: DownloadTask) {}

            override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, List<String>>) {}

            override fun connectTrialEnd(task: DownloadTask, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {}

            // A restart from byte 0 resets the offset and progress but records the total length
            // reported by the engine.
            override fun downloadFromBeginning(task: DownloadTask, info: TaskConfig, cause: ErrorCause) {
                try {
                    item.totalLength = info.totalLength
                    item.currentOffset = 0
                    item.progress = 0
                    notifyTaskProgressUpdated(item)
                } catch (e: Exception) {
                    // Ignore progress update failures
                }
            }

            // Resuming from saved progress shows the stored offset at once. For example, 300 of
            // 1200 bytes gives 25.
            override fun downloadFromBreakpoint(task: DownloadTask, info: TaskConfig) {
                try {
                    item.totalLength = info.totalLength
                    item.currentOffset = info.totalOffset
                    item.progress = calculateProgress(item.currentOffset, item.totalLength)
                    notifyTaskProgressUpdated(item)
                } catch (e: Exception) {
                    // Ignore progress update failures
                }
            }

            override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>>) {}

            override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {}

            override fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {}

            override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
                try {
                    // Before the engine has breakpoint info, a progress tick is skipped.
                    val info = task.info ?: return
                    item.currentOffset = info.totalOffset
                    item.progress = calculateProgress(item.currentOffset, item.totalLength)
                    notifyTaskProgressUpdated(item)
                } catch (e: Exception) {
                    // Ignore progress update failures
                }
            }

            override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {}

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                // Ends with no status change and no dispatch.
                if (cause == EndCause.SAME_TASK_BUSY) {
                    return
                }
                try {
                    synchronized(allTasksLock) {
                        val originalStatus = item.status
                        when (cause) {
                            EndCause.COMPLETED -> {
                                item.status = FileDownloadStatus.COMPLETED
                                item.progress = 100
                                item.filePath = task.file?.absolutePath
                                item.errorMessage = null
                            }
                            EndCause.ERROR -> {
                                item.status = FileDownloadStatus.ERROR
                                item.errorMessage = realCause?.message ?: "未知错误"
                            }
                            // Cancellation comes from pause, bump or delete calls, which have
                            // already set the item's status, so nothing is overwritten here.
                            EndCause.CANCELED -> {
                            }
                            EndCause.FILE_BUSY -> {
                                item.status = FileDownloadStatus.ERROR
                                item.errorMessage = realCause?.message ?: "未知错误"
                            }
                            else -> {
                                item.status = FileDownloadStatus.ERROR
                                item.errorMessage = "下载结束原因未知: $cause"
                            }
                        }
                        // Only COMPLETED, ERROR and FILE_BUSY notify here.
                        if ((cause == EndCause.COMPLETED || cause == EndCause.ERROR || cause == EndCause.FILE_BUSY) &&
                            originalStatus != item.status
                        ) {
                            notifyTaskStatusChanged(item)
                        }
                    }
                    // Runs after every end cause except SAME_TASK_BUSY, so each finished, failed
                    // or cancelled task frees its slot for the queue.
                    executeNextTask()
                } catch (e: Exception) {
                    // Any exception while applying the end result marks the item ERROR with that
                    // exception's message, and the queue still advances.
                    synchronized(allTasksLock) {
                        val originalStatus = item.status
                        item.status = FileDownloadStatus.ERROR
                        item.errorMessage = e.message
                        if (originalStatus != item.status) {
                            notifyTaskStatusChanged(item)
                        }
                    }
                    executeNextTask()
                }
            }
        })
    }

    private fun notifyTaskProgressUpdated(item: DownloadItem) {
        downloadListListener?.onTaskProgressUpdated(item)
    }

    private fun notifyTaskStatusChanged(item: DownloadItem) {
        downloadListListener?.onTaskStatusChanged(item)
    }

    /**
     * The list is a new container, but its elements are the live items that this class keeps
     * mutating.
     */
    fun getAllTasks(): List<DownloadItem> {
        return synchronized(allTasksLock) {
            allTasks.values.toList() // 返回副本以避免并发修改异常
        }
    }

    /**
     * Drops COMPLETED entries from both maps and tells the listener. Downloaded files stay on disk
     * and no dispatch follows.
     */
    fun clearCompletedTasks() {
        synchronized(allTasksLock) {
            val completedTasks = allTasks.values.filter { it.status == FileDownloadStatus.COMPLETED }
            completedTasks.forEach {
                allTasks.remove(it.id)
                downloadTasks.remove(it.id)
                downloadListListener?.onTaskRemoved(it)
            }
        }
    }

    /**
     * Matches by fileName across every status, including completed items. Each match is cancelled
     * and removed, and then freed slots are refilled.
     */
    fun deleteRunningAndWaitingTasks(fileNames: List<String>){
        synchronized(allTasksLock) {
            val filteredTasks = allTasks.values.filter { task ->
                fileNames.contains(task.fileName)
            }
            filteredTasks.forEach {
                downloadTasks[it.id]?.cancel()
                allTasks.remove(it.id)
                downloadTasks.remove(it.id)
                downloadListListener?.onTaskRemoved(it)
            }
            isDispatching.set(false)
            executeNextTask() // Ensure other waiting tasks start after cancellation
        }
    }
    /**
     * An unknown id is ignored. deleteFile only has an effect once filePath is set, which only the
     * COMPLETED end event does.
     */
    fun deleteTask(id: Long, deleteFile: Boolean = false) {
        synchronized(allTasksLock) {
            val download = allTasks[id] ?: return
            downloadTasks[download.id]?.cancel()
            if (deleteFile) {
                download.filePath?.let { filePath ->
                    File(filePath).delete()
                }
            }
            allTasks.remove(download.id)
            downloadTasks.remove(download.id)
            downloadListListener?.onTaskRemoved(download)
            executeNextTask() // Ensure other waiting tasks start after cancellation
        }
    }
}
