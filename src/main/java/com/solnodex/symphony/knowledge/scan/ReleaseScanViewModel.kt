/*
 * Runs the record-scanning screen: it keeps one page state in a StateFlow and sends one-shot
 * navigation actions through a SharedFlow. Recognition works either by compressing and uploading a
 * cover photo and then searching by the returned imageQueryId, or by one request for a digit-only
 * barcode. Each round first cancels the coroutine held in searchJob and switches to Recognizing,
 * so at most one search writes state at a time. Failures end in Error or Empty states, and a
 * success emits a result event. Compressed upload files are recorded in a list and deleted when
 * the ViewModel is cleared.
 */
package com.solnodex.symphony.knowledge.scan

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.KnowledgeSearchRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.scan.compress.CoverImageCompressor
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 扫唱片页面的业务状态机，统一管理封面识别、条码解析和页面文案切换。
 */
@HiltViewModel
class ReleaseScanViewModel @Inject constructor(
    private val searchRecommendApi: SearchRecommendApi,
) : BaseViewModel() {

    /**
     * The running recognition coroutine. It is replaced by each new round and set to null only by
     * cancelSearchJob or by that same job's own completion handler.
     */
    private var searchJob: Job? = null

    /**
     * 一次性页面动作。
     */
    sealed interface ReleaseScanUiEvent {
        data class OpenReleaseDetail(val record: RecordEntity) : ReleaseScanUiEvent

        /**
         * Carries the non-empty item list from the barcode search and the uri of the response
         * action, if there is one.
         */
        data class OpenBarcodeResult(
            val data: List<RecordEntity>,
            val feedbackUri: String?,
        ) : ReleaseScanUiEvent

        /**
         * Carries the upload's imageQueryId, its expireTime parsed to Long (0 when it cannot be
         * parsed), and the absolute path of the file picked by resolveResultPreviewFile.
         */
        data class OpenCoverSearchResult(
            val imageQueryId: String,
            val expireTime: Long,
            val previewImagePath: String,
            val imageScene: ReleaseScanImageScene,
        ) : ReleaseScanUiEvent

        /**
         * Emitted only by onRescanClick, after the state has already returned to Scanning.
         */
        data object RestartScan : ReleaseScanUiEvent
    }

    /**
     * Every transition replaces the whole state through copy. A new ViewModel starts at
     * CameraInit.
     */
    data class ReleaseScanViewState(
        val pageState: ReleaseScanPageState = ReleaseScanPageState.CameraInit,
    )

    /**
     * 页面级单轮生命周期。
     *
     * - 拍摄、解码或上传任务只允许同时存在一个。
     * - 用户重新扫描时会先取消当前任务，避免悬浮态和旧结果互相覆盖。
     */
    sealed interface ReleaseScanPageState {
        data object CameraInit : ReleaseScanPageState
        data object NoPermission : ReleaseScanPageState
        data object Scanning : ReleaseScanPageState
        data class Recognizing(
            val message: String,
        ) : ReleaseScanPageState

        /**
         * Only a failed cover upload fills feedbackAction, with the action from the upload
         * response. Every other Error built here leaves it null.
         */
        data class Error(
            val message: String,
            val feedbackAction: Action? = null,
        ) : ReleaseScanPageState

        /** imageScene 标记封面识别的入口来源。 */
        data class Empty(
            val message: String,
            val feedbackAction: Action? = null,
            val imageScene: ReleaseScanImageScene? = null,
        ) : ReleaseScanPageState
    }

    enum class ScanTab {
        COVER,
        BARCODE,
    }

    private val _viewState = MutableStateFlow(ReleaseScanViewState())
    /** 页面当前扫描状态。 */
    val viewState: StateFlow<ReleaseScanViewState> = _viewState.asStateFlow()

    /**
     * This flow has no replay and no extra buffer. Emit suspends until every current collector
     * takes the event, and an event sent while nothing collects is lost.
     */
    private val _uiEvent = MutableSharedFlow<ReleaseScanUiEvent>()
    /** 一次性页面动作流。 */
    val uiEvent: SharedFlow<ReleaseScanUiEvent> = _uiEvent
    private var lastImageQueryId: String? = null
    /**
     * Parsed from the upload's expireTime string, for example "3600" becomes 3600 and "abc"
     * becomes 0.
     */
    private var lastExpireTime: Long = 0L

    private companion object {
        @Deprecated(
            message = "P0 保留占位文案常量，当前页面 UI 还在走本地动效，不再展示该文案。",
        )
        const val COVER_RECOGNIZING_MESSAGE = "正在识别，请稍后..."

        @Deprecated(
            message = "P0 保留占位文案常量，当前空态文案已固定为最终文案。",
        )
        const val NO_RESULT_MESSAGE = "抱歉，暂未识别到对应内容\n可重试扫描，或通过唱片号、名称等方式搜索"
    }

    // ====== 临时文件管理 ======

    /** 临时文件统一记录在这里，ViewModel 销毁时由 cleanTempFiles 清理。 */
    private val tempFiles = mutableListOf<File>()

    /** 记录临时文件，由 ViewModel 统一管理生命周期 */
    fun trackTempFile(file: File) {
        tempFiles.add(file)
    }

    /** 删除并清空已记录的临时文件。 */
    fun cleanTempFiles() {
        // The Boolean result of delete is ignored, so a file that is already gone does not stop
        // the loop. The list is cleared either way.
        tempFiles.forEach { it.delete() }
        tempFiles.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // Temp files are removed only here or by a direct call to cleanTempFiles.
        cleanTempFiles()
    }

    private fun cancelSearchJob() {
        // Cancellation is cooperative, so the old coroutine may still resume. This is why every
        // branch checks isActive again before writing state. Setting the field to null here means
        // the old job's completion handler sees a different reference and leaves the field alone.
        searchJob?.cancel()
        searchJob = null
    }

    /** 结果预览图按入口来源决定：相册上传用原图，拍照用压缩后的上传文件。 */
    private fun resolveResultPreviewFile(
        imageScene: ReleaseScanImageScene,
        sourceFile: File,
        uploadedFile: File,
    ): File {
        return when (imageScene) {
            // An album pick previews the user's original file. A camera capture previews the
            // compressed copy that was uploaded.
            ReleaseScanImageScene.ALBUM_UPLOAD -> sourceFile
            ReleaseScanImageScene.CAMERA_CAPTURE -> uploadedFile
        }
    }

    /** 开始相机扫描时切到扫描态。 */
    fun onCameraScanStart() {
        // This changes the state only and does not cancel a running search.
        _viewState.value = _viewState.value.copy(
            pageState = ReleaseScanPageState.Scanning,
        )
    }

    /**
     * 拍照/拿到扫码输入后立即进入识别态。
     * 这里会先取消当前搜索任务，确保重新扫描时旧结果不能乱序覆盖新一轮状态。
     */
    fun onCaptureStarted() {
        cancelSearchJob()
        _viewState.value = _viewState.value.copy(
            pageState = ReleaseScanPageState.Recognizing(message = "正在识别，请稍后..."),
        )
    }

    /** 封面图片处理失败时切到错误态。 */
    fun onCoverImageProcessFailed() {
        // The running search job is not cancelled here.
        _viewState.value = _viewState.value.copy(
            pageState = ReleaseScanPageState.Error(message = "识别失败，请重试"),
        )
    }

    // ====== 封面识别 ======

    /** 压缩封面图并上传，再按返回的 imageQueryId 检索唱片。 */
    fun searchByCover(
        imageFile: File,
        cacheDir: File,
        imageScene: ReleaseScanImageScene,
    ) {
        cancelSearchJob()
        _viewState.value = _viewState.value.copy(
            pageState = ReleaseScanPageState.Recognizing(message = "正在识别，请稍后..."),
        )
        val job = viewModelScope.launch {
            try {
                // An exception from compression falls through to the generic catch and shows the
                // network-error text.
                val compressed = CoverImageCompressor.compress(imageFile, cacheDir)
                // A round cancelled during compression stops before it uploads anything.
                if (!isActive) return@launch
                // The compressed file is recorded even for album picks, because it is still the
                // upload body.
                trackTempFile(compressed)
                val resultPreviewFile = resolveResultPreviewFile(
                    imageScene = imageScene,
                    sourceFile = imageFile,
                    uploadedFile = compressed,
                )

                val mediaType = "image/jpeg".toMediaType()
                val requestBody = compressed.asRequestBody(mediaType)
                // The multipart field is named "image" and takes the compressed file's name.
                val part = MultipartBody.Part.createFormData("image", compressed.name, requestBody)
                val uploadResponse = searchRecommendApi.uploadCoverImage(part)

                val imageSearchResponse = uploadResponse.data
                val uploadAction = imageSearchResponse?.action
                if (!isActive) return@launch

                // A failed response, missing data or a blank imageQueryId each lead to the same
                // upload-failed Error, which carries the upload action.
                if (!uploadResponse.isSuccess() || imageSearchResponse == null || imageSearchResponse.imageQueryId.isBlank()) {
                    _viewState.value = _viewState.value.copy(
                        pageState = ReleaseScanPageState.Error(
                            message = "图片上传失败，请重试",
                            feedbackAction = uploadAction,
                        ),
                    )
                    return@launch
                }

                lastImageQueryId = imageSearchResponse.imageQueryId
                lastExpireTime = imageSearchResponse.expireTime.toLongOrNull() ?: 0

                // Asks for the first page of 20 records for this query id.
                val searchResponse = searchRecommendApi.knowledgeReleaseSearch(
                    body = KnowledgeSearchRequest(
                        imageQueryId = imageSearchResponse.imageQueryId,
                    ),
                    pageNo = 1,
                    pageSize = 20,
                )
                if (!isActive) return@launch

                if (!searchResponse.isSuccess()) {
                    _viewState.value = _viewState.value.copy(
                        pageState = ReleaseScanPageState.Error(
                            message = "识别失败，请重试",
                            feedbackAction = null,
                        ),
                    )
                    return@launch
                }

                // Null data or null items count as empty. This gives Empty with the list action
                // and imageScene, so the page knows which entry started the round.
                val items = searchResponse.data?.items ?: emptyList()
                val listAction = searchResponse.data?.action
                if (items.isEmpty()) {
                    _viewState.value = _viewState.value.copy(
                        pageState = ReleaseScanPageState.Empty(
                            message = "抱歉，暂未识别到对应内容\n可重试扫描，或通过唱片号、名称等方式搜索",
                            feedbackAction = listAction,
                            imageScene = imageScene,
                        ),
                    )
                    return@launch
                }

                // On success the page state stays Recognizing. Only this event moves the screen
                // on.
                _uiEvent.emit(
                    ReleaseScanUiEvent.OpenCoverSearchResult(
                        imageQueryId = imageSearchResponse.imageQueryId,
                        expireTime = lastExpireTime,
                        previewImagePath = resultPreviewFile.absolutePath,
                        imageScene = imageScene,
                    ),
                )
            } catch (ce: CancellationException) {
                // Rethrowing lets cancellation reach the coroutine, so the generic catch below
                // never turns it into an error state.
                throw ce
            } catch (e: Exception) {
                // A failure that happens after cancellation must not overwrite the state of a
                // newer round.
                if (!isActive) return@launch
                DynaLog.e("cover search error: ${e.message}")
                _viewState.value = _viewState.value.copy(
                    pageState = ReleaseScanPageState.Error(
                        message = "网络连接异常，请稍后再试",
                        feedbackAction = null,
                    ),
                )
            }
        }
        // If the job has already finished before the handler is registered, invokeOnCompletion
        // runs it right away, so the reference is still released.
        searchJob = job
        // 只有当前注册的任务结束时才释放引用，旧任务的回调不会把新任务置空。
        job.invokeOnCompletion {
            if (searchJob === job) {
                searchJob = null
            }
        }
    }

    // ====== 条码搜索 ======

    /** 先清洗成纯数字再走条码搜索。 */
    fun searchRelease(barCode: String) {
        // Char.isDigit accepts any Unicode digit. For example, "690-1234 5678" becomes
        // "69012345678".
        val sanitizedBarcode = barCode.filter { it.isDigit() }
        // An input with no digits never cancels the running job or sends a request. It goes
        // straight to Error.
        if (sanitizedBarcode.isEmpty()) {
            // 拿不到有效条码时，直接切到错误态并复用现有兜底文案。
            _viewState.value = _viewState.value.copy(
                pageState = ReleaseScanPageState.Error(
                    message = "抱歉，暂未识别到对应内容\n可重试扫描，或通过唱片号、名称等方式搜索",
                    feedbackAction = null,
                ),
            )
            return
        }
        cancelSearchJob()
        // 条码只是本地解码成功，真正的业务识别要再走一次接口；
        // 这段时间必须继续保留“识别中”反馈，不能直接切空态。
        _viewState.value = _viewState.value.copy(
            pageState = ReleaseScanPageState.Recognizing(message = "扫描完成，正在检索中"),
        )
        val job = viewModelScope.launch {
            // try 包住整段请求，CancellationException 原样抛出。
            try {
                // pageSize 1 requests only the first match.
                val response = searchRecommendApi.knowledgeReleaseBarcodeSearch(
                    body = KnowledgeSearchRequest(barcode = sanitizedBarcode),
                    pageNo = 1,
                    pageSize = 1,
                )
                if (!isActive) return@launch
                DynaLog.d("barcode search result: ${response.data?.items?.size}")
                // Here a failed response counts as "no result": it gives Empty, not Error, with
                // imageScene left null to mark a barcode round.
                if (!response.isSuccess() || response.data?.items.isNullOrEmpty()) {
                    _viewState.value = _viewState.value.copy(
                        pageState = ReleaseScanPageState.Empty(
                            message = "抱歉，暂未识别到对应内容\n可重试扫描，或通过唱片号、名称等方式搜索",
                            feedbackAction = response.data?.action,
                        ),
                    )
                    return@launch
                }
                _uiEvent.emit(
                    ReleaseScanUiEvent.OpenBarcodeResult(
                        data = response.data?.items ?: emptyList(),
                        feedbackUri = response.data?.action?.uri,
                    ),
                )
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                // The same guard as in the cover search: a cancelled round never writes the
                // barcode-failure Error.
                if (!isActive) return@launch
                DynaLog.e("barcode search error: ${e.message}")
                _viewState.value = _viewState.value.copy(
                    pageState = ReleaseScanPageState.Error(
                        message = "检索失败，请重试",
                        feedbackAction = null,
                    ),
                )
            }
        }
        searchJob = job
        // 只有当前注册的任务结束时才释放引用，旧任务的回调不会把新任务置空。
        job.invokeOnCompletion {
            if (searchJob === job) {
                searchJob = null
            }
        }
    }

    /**
     * 重新扫描：取消当前任务，回到扫描态并通知页面重启扫描。
     */
    fun onRescanClick() {
        cancelSearchJob()
        // Both steps run in one coroutine, so the state is Scanning before RestartScan is emitted,
        // and that emit waits for collectors.
        viewModelScope.launch {
            _viewState.value = _viewState.value.copy(
                pageState = ReleaseScanPageState.Scanning,
            )
            _uiEvent.emit(ReleaseScanUiEvent.RestartScan)
        }
    }
}
