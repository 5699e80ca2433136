/*
 * Bridges a file download manager and a database of download records. Add requests are queued
 * through a channel and handled one at a time by a background consumer, which fetches a fresh song
 * URL, creates or updates the record, and hands the task to the download manager. Manager
 * callbacks flow back the other way, turning each status or progress change into a record write
 * under a shared lock. When the manager asks for a fresh URL, the echo id and content type are
 * read back from the task file name "echoId_contentType", the same name used on disk and when
 * deleting. All background work runs in one IO scope whose supervisor job keeps one failing
 * coroutine from cancelling the others.
 */
package com.solnodex.symphony.download

import android.content.Context
import androidx.paging.PagingData
import com.fenvevia.solnodex_app.music.helper.EchoDetailsHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.network.FileUtils
import com.solnodex.infra.tool.storage.StorageUtils
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.filedownload.DownloadItem
import com.solnodex.lib.filedownload.DownloadManager
import com.solnodex.lib.filedownload.FileDownloadStatus
import com.solnodex.symphony.R
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import splitties.init.appCtx

/**
 * 下载仓库
 */
@Singleton
class DownloadRepository @Inject constructor(
    context: Context,
    private val legoApiService: LegoApiService,
    private val echoDownloadRepository: EchoDownloadRepository,
) {
    // =====================================================
    // 私有属性
    // =====================================================
    // 下载管理器
    private val downloadManager by lazy { DownloadManager() }

    // 协程
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // 下载回调的数据库写入锁
    private val callbackWriteMutex = Mutex()
    // 任务队列（核心）
    private val addTaskChannel = Channel<AddTaskRequest>(capacity = Int.MAX_VALUE)


    // =====================================================
    // Init
    // =====================================================

    init {
        // Touching the lazy manager here creates it at construction time, so it is initialised and
        // its listeners are attached before any public method can enqueue or control a task.
        downloadManager.init(context)

        // Added and removed events are ignored; only status and progress changes are written to
        // the records.
        downloadManager.downloadListListener = (object : DownloadManager.DownloadListListener {
            override fun onTaskAdded(item: DownloadItem) {

            }

            override fun onTaskRemoved(item: DownloadItem) {

            }

            override fun onTaskStatusChanged(item: DownloadItem) {
                // Each callback starts its coroutine undispatched, so it asks for the lock on the
                // calling thread in callback order. The Mutex hands the lock on first come, first
                // served, so status and progress writes land in the order the callbacks came.
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { callbackWriteMutex.withLock {
                    DynaLog.e("onTaskStatusChanged: " + item.id + " " + item.status)
                    val status = item.status
                    // Maps the manager's five states onto record states, for example WAITING
                    // becomes QUEUED and ERROR becomes FAILED; the mapped value is written only in
                    // the else branch below.
                    val downloadStatus: DownloadStatus = when (status) {
                        FileDownloadStatus.WAITING -> DownloadStatus.QUEUED
                        FileDownloadStatus.DOWNLOADING -> DownloadStatus.DOWNLOADING
                        FileDownloadStatus.PAUSED -> DownloadStatus.PAUSED
                        FileDownloadStatus.COMPLETED -> DownloadStatus.COMPLETED
                        FileDownloadStatus.ERROR -> DownloadStatus.FAILED
                    }

                    val key = item.id

                    when (item.status) {
                        FileDownloadStatus.COMPLETED -> {
                            // Completion stores the final file path and name together with the
                            // finished state.
                            echoDownloadRepository.markCompleted(key, item.filePath!!, item.fileName)
                        }

                        FileDownloadStatus.ERROR -> {
                            // Errors go through markFailed rather than the plain status update.
                            echoDownloadRepository.markFailed(key, "")
                        }

                        else -> {
                            // WAITING, DOWNLOADING and PAUSED only change the stored status.
                            echoDownloadRepository.updateStatus(key, downloadStatus)
                        }
                    }
                } }
            }

            override fun onTaskProgressUpdated(item: DownloadItem) {
                // Progress writes take the same lock as status writes, so a progress row update
                // cannot overtake a completion that was reported before it.
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { callbackWriteMutex.withLock {
                    DynaLog.e("onTaskProgressUpdated: " + item.id + " " + item.progress + " " + item.currentOffset + " " + item.totalLength)
                    echoDownloadRepository.updateProgress(
                        item.id,
                        item.currentOffset,
                        item.totalLength,
                        item.filePath
                    )
                } }
            }
        })

        downloadManager.urlUpdateCallback = (object : DownloadManager.UrlUpdateCallback {
            // Every path below answers the callback exactly once, with either the newly fetched
            // URL or the task's current one when the request fails or returns no data.
            override fun onUpdateUrl(item: DownloadItem, callback: (url: String) -> Unit) {
                coroutineScope.launch {
                    // The file name is built as "echoId_contentType" when the task is added, so
                    // "12345_2" gives echo id 12345 and content type 2.
                    val fileNames = item.fileName.split("_")
                    val echoId = fileNames[0]
                    val contentType = fileNames[1]
                    val songUrlResponse =
                        try {
                            legoApiService.getSongUrl(echoId.toLong(), contentType.toInt(), null)
                        } catch (e: Exception) {
                            DynaLog.e("音乐兆赫推荐列表接口报错", e)
                            return@launch callback(item.url)
                        }

                    val data: SongUrlResponse? = songUrlResponse.data
                    if (data != null) {
                        callback(data.url)
                    } else {
                        callback(item.url)
                    }
                }
            }
        })

        // One consumer drains the queue, so add requests run strictly one at a time. Two requests
        // for the same item cannot both see no existing row and create two downloads. A request
        // that throws shows the failure and the queue goes on with the next one.
        coroutineScope.launch {
            for (req in addTaskChannel) {
                try {
                    handleAddDownloadTask(req)
                } catch (e: Exception) {
                    showErrorTips()
                }
            }
        }
    }

    /**
     * 处理添加下载任务逻辑
     * @param req 下载任务请求
     */
    private suspend fun handleAddDownloadTask(req: AddTaskRequest) {
        val contentType = req.contentType
        val echoId = req.echoId
        val isExecute = req.isExecute

        // The user id is read before the network call and is stored with a newly created record.
        val localUserId = AccountProfileProvider.getUserIdString()

        val songUrlResponse =
            try {
                // A current URL is fetched for every add, whether or not a record already exists.
                legoApiService.getSongUrl(echoId, contentType, null)
            } catch (e: Exception) {
                DynaLog.e("音乐兆赫推荐列表接口报错", e)
                showErrorTips()
                return
            }

        val data: SongUrlResponse? = songUrlResponse.data
        if (data == null) {
            showErrorTips()
            return
        }

        // With no existing record, details, a non-empty URL and enough storage are all required
        // before anything is created; each failed check shows the toast and stops.
        val existing = echoDownloadRepository.getByKey(contentType, echoId)
        if (existing == null) {
            val echoData = EchoDetailsHelper.getEchoDetails(contentType, echoId,true)
            if (echoData == null) {
                showErrorTips()
                return
            }
            if (data.url.isEmpty()) {
                showErrorTips()
                return
            }

            // The default of internal storage matches the download directory, which sits under the
            // app's files directory.
            if(!checkStorageEnoughForFile(appCtx, data.url)){
                showErrorTips()
                return
            }

            // The record is created before the manager task, and its id becomes the task id, which
            // is how later callbacks find this row through item.id.
            val newItem = echoDownloadRepository.createDownload(echoData, data, localUserId)
            DynaLog.d("addDownloadTask: " + newItem.id)

            // This file name is what the URL refresh parses and what deleteByKeys rebuilds to
            // remove the file.
            val downloadItem = downloadManager.addDownloadTask(
                id = newItem.id,
                url = data.url,
                savePath = DOWNLOAD_DIRECTORY,
                fileName = echoId.toString() + "_" + contentType.toString(),
                isExecute = isExecute,
            )
            if (downloadItem == null) {
                showErrorTips()
                return
            }
        } else {
            // An existing record only gets its URL refreshed and its task re-added under the same
            // id; the detail and storage checks are skipped.
            echoDownloadRepository.updateDownloadUrl(existing.id, data)
            DynaLog.d("handleAddDownloadTask: " + contentType + " --  " + echoId)
            val downloadItem = downloadManager.addDownloadTask(
                id = existing.id,
                url = data.url,
                savePath = DOWNLOAD_DIRECTORY,
                fileName = echoId.toString() + "_" + contentType.toString(),
                isExecute = isExecute,
            )
        }
    }

    /**
     * One queued add; the channel keeps equal requests as separate entries and handles each in
     * turn.
     */
    data class AddTaskRequest(
        val contentType: Int,
        val echoId: Long,
        val isExecute: Boolean,
    )

    /**
     * 显示错误提示
     */
    private fun showErrorTips() {
        DynaToast.show(appCtx.getString(R.string.download_fail_hint))
    }

    /**
     * This and the observe and paging methods below pass straight through to the record
     * repository.
     */
    fun observeCompletedCount(): Flow<Int> {
        return echoDownloadRepository.observeCompletedCount()
    }

    fun getCompletedPagingData(userId: String): Flow<PagingData<EchoDownload>> {
        return echoDownloadRepository.getCompletedPagingData(userId)
    }

    /**
     * 检查下载文件大小,进行安全校验
     * @param context 上下文
     * @param fileUrl 文件URL
     * @param useExternalStorage 是否使用外部存储（true: 外部存储，false: 内部存储）
     * @return 是否有足够空间存储文件
     */
    fun checkStorageEnoughForFile(
        context: Context,
        fileUrl: String,
        useExternalStorage: Boolean = false
    ): Boolean {
        // Any failure to learn the file size or free space lets the download go ahead rather than
        // block it.
        return try {
            // 1. 获取文件大小
            val fileSize = FileUtils.getRemoteFileSize(fileUrl)
            if (fileSize == -1L) {
                // 如果获取不到文件大小，默认检查通过
                return true
            }

            // 2. 获取可用空间
            val availableSpace = if (useExternalStorage) {
                StorageUtils.getExternalStorageAvailableSpace()
            } else {
                StorageUtils.getInternalStorageAvailableSpace(context)
            }

            // 3. 检查可用空间是否能存储文件
            if (availableSpace == -1L) {
                // 如果获取不到可用空间，默认检查通过
                true
            } else {
                // 4. 预留100MB空间，确保不会占用满
                val reservedSpace = 100 * 1024 * 1024
                // 100 MB is kept free. With 200 MB available, a 150 MB file needs 150 + 100 = 250
                // MB and fails, while a 90 MB file needs 190 MB and passes.
                availableSpace >= (fileSize + reservedSpace)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 发生异常时默认检查通过，避免影响正常下载
            true
        }
    }

    fun observeDownloading(userId: String): Flow<List<EchoDownload>> {
        return echoDownloadRepository.observeDownloading(userId)
    }

    fun getDownloadingPagingData(userId: String): Flow<PagingData<EchoDownload>> {
        return echoDownloadRepository.getDownloadingPagingData(userId)
    }

    fun observeDownloadingCount():Flow<Int>{
        return echoDownloadRepository.observeDownloadingCount()
    }

    /**
     * 启动所有下载
     */
    fun startAllDownloads() {
        // Bulk start and pause go to the manager directly, without reading any records.
        coroutineScope.launch {
            downloadManager.startAllDownloads()
        }
    }

    /**
     * 启动下载
     * @param contentType 内容类型
     * @param echoId Echo ID
     * @param isForce 是否强制下载
     */
    fun startDownload(contentType: Int, echoId: Long, isForce:Boolean=false) {
        // The manager works by record id, so the key is resolved first; a content type and echo id
        // pair with no record does nothing.
        coroutineScope.launch {
            val entity = echoDownloadRepository.getByKey(contentType, echoId)
            if (entity != null) {
                downloadManager.startDownload(entity.id,isForce)
            }
        }
    }

    suspend fun getAllCompleted(userId: String): List<EchoDownload> {
        return echoDownloadRepository.getAllCompleted(userId)
    }

    /**
     * 暂停所有下载
     */
    fun pauseAllDownloads() {
        coroutineScope.launch {
            downloadManager.pauseAllDownloads()
        }
    }

    /**
     * 暂停下载
     * @param contentType 内容类型
     * @param echoId Echo ID
     */
    fun pauseDownload(contentType: Int, echoId: Long) {
        // As in startDownload, a missing record makes this a no-op.
        coroutineScope.launch {
            val entity = echoDownloadRepository.getByKey(contentType, echoId)
            if (entity != null) {
                downloadManager.pauseDownload(entity.id)
            }
        }
    }

    /**
     * 添加下载任务
     * @param contentType 内容类型
     * @param echoId Echo ID
     * @param isExecute 是否立即执行下载
     */
    fun addDownloadTask(contentType: Int, echoId: Long, isExecute: Boolean = true) {
        DynaLog.d("addDownloadTask: $contentType --  $echoId")
        // trySend never suspends. A capacity of Int.MAX_VALUE makes the buffer unbounded, so a
        // failure here means the channel is closed.
        val result = addTaskChannel.trySend(
            AddTaskRequest(
                contentType = contentType,
                echoId = echoId,
                isExecute = isExecute,
            )
        )
        // A failed enqueue is only logged, with no toast, unlike failures inside the consumer.
        if (result.isFailure) {
            DynaLog.e("addDownloadTask enqueue failed: $contentType-$echoId", result.exceptionOrNull())
        }
    }

    /**
     * 删除下载
     * @param keys 内容类型和Echo ID列表
     */
    suspend fun deleteByKeys(keys: List<Pair<Int, Long>>) {
        // 先同步本地歌单
        LocalDownloadPlaylistSyncHelper.handleDeletedEchosInPlaylist(keys)

        // The key (2, 12345) gives "12345_2", the same form as the task file names.
        val realKeys = keys.map { "${it.second}_${it.first}" }
        // 删除下载中和等待中的任务
        downloadManager.deleteRunningAndWaitingTasks(realKeys)

        echoDownloadRepository.deleteByKeys(keys)

        // File removal runs in the background after the records are deleted, so this function
        // returns before the files are gone.
        coroutineScope.launch(Dispatchers.IO) {
            for (pair in keys) {
                val contentType = pair.first
                val echoId = pair.second
                // Rebuilds the path from DOWNLOAD_DIRECTORY and the file name given when the task
                // was added.
                val file = File("$DOWNLOAD_DIRECTORY/${echoId}_$contentType")
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    companion object {
        /**
         * Downloads live in the app's private files directory, which matches the internal-storage
         * space check done before adding.
         */
        val DOWNLOAD_DIRECTORY = appCtx.filesDir.path + "/boke"
    }
}
