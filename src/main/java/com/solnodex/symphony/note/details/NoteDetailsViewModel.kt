/*
 * Drives a note detail screen: it loads the note and its paged comments and replies, publishes new
 * comments (uploading any attached images first), and handles note likes, collections, visibility,
 * deletion and "want" marks. setup must run first, because it fixes noteId and targetCommentId and
 * starts the first comment page. Loading the note itself is a separate call to loadNote, which
 * goes through requestNoteData into noteDetailsPageStatus. Comment data lives in several
 * MutableStateFlows (server pages, locally published comments, deleted IDs, loaded replies, paging
 * info), and eager combines turn these into commentDisplayState and commentCount. Global helpers
 * carry count changes, refresh requests and relation events between this screen and others, and
 * init listens to them.
 */
package com.solnodex.symphony.note.details

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvevia.solnodex_app.R
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.image.upload.ImageUploadHelper
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.CommentPublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReplyCommentEntity
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.follow.FollowStatusManager
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.note.feed.NoteFeedRefreshHelper
import com.solnodex.symphony.note.helper.NoteDataRefreshHelper
import com.solnodex.symphony.note.helper.NoteNumberHelper
import com.solnodex.symphony.oss.image.OssImageUploadHelper
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import splitties.init.appCtx

/**
 * The three APIs are the only network entry points here. Every coroutine runs in viewModelScope,
 * so in-flight requests end with the ViewModel, and the eager derived flows below start computing
 * as soon as the instance is built.
 */
class NoteDetailsViewModel @Inject constructor(
    internal val communityApi: DynaCommunityApi,
    private val foundationApi: DynaFoundationApi,
    private val melodexApi: MelodexApi
) : BaseViewModel() {

    // ==================== 状态 ====================

    private val _noteDetailsPageStatus = MutableLiveData<NoteDetailsPageState>()
    /**
     * The value can be Loading with the details passed to setup (possibly null), Success with
     * fetched details, or Error. Several methods change the details object inside Loading or
     * Success in place instead of posting a new state.
     */
    val noteDetailsPageStatus: LiveData<NoteDetailsPageState> = _noteDetailsPageStatus

    // ==================== 私有字段 ====================

    private var startComment = false
    /**
     * Stays empty until setup runs; the init listeners check it so that events for other notes, or
     * events arriving before setup, are ignored.
     */
    internal var noteId = ""
    /**
     * Filled from the loaded details in updateNoteCounts; it is read-only from outside.
     */
    var title: String? = null
        private set
    /**
     * Filled in updateNoteCounts and used as the content type in the default analytics payload of
     * trackClick.
     */
    private var contentType: String = ""

    // 请求锁
    private var toggleLikeRequesting = false
    /**
     * Lock for toggleCollect; every outcome of the request clears it again.
     */
    private var toggleCollectRequesting = false
    /**
     * Keeps deleteNote from sending a second request while the first one is running; the success
     * path, the error path and the exception path each clear it.
     */
    private var isDeleteNoteRequesting = false

    /**
     * Set when the screen should open in comment mode, either from setup(startComment = true) or
     * after details load with a target comment; checkAndScrollToComment consumes it.
     */
    private var pendingScrollToComment = false
    /**
     * Random key stamped on the note's own like broadcast. When the broadcast comes back through
     * noteNumberChangeFlow carrying the same key, the like animation flag is set; broadcasts
     * without this key do not animate.
     */
    private var _currentToggleLikeKey = 0
    /**
     * Same role as the like key, for collection broadcasts sent by toggleCollect.
     */
    private var _currentToggleCollectionKey = 0

    // 已加载的评论 ID 集合
    internal val loadedCommentIds = mutableSetOf<String>()
    /**
     * Cleared by resetAndReloadNote along with the other per-note flags.
     */
    var repliesLoadedMoreThanOnce = false
    // 是否已执行跳转到评论
    private var jumpToComment = false

    // 评论加载状态
    internal val _commentListState = MutableStateFlow(CommentListState())

    // API 返回的评论数
    private val _apiCommentCount = MutableStateFlow(0)

    // 假评论列表
    private val _fakeCommentList = MutableStateFlow<List<NoteCommentEntity>>(emptyList())

    // 已删除的评论 ID 集合
    private val _deletedCommentIds = MutableStateFlow<Set<String>>(emptySet())

    // 回复相关
    private val _loadedReplies = MutableStateFlow<Map<String, List<NoteReplyCommentEntity>>>(emptyMap())
    /**
     * Maps a parent comment ID to whether its reply page is loading; loadReplies sets true and
     * always resets false in finally.
     */
    private val _replyLoadingStates = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    /**
     * Maps a parent comment ID to the lastId of its next reply page. loadMoreReplies reads it
     * first, and deleteComment removes the entry so a later load starts fresh.
     */
    private val _replyPaginationInfo = MutableStateFlow<Map<String, String?>>(emptyMap())
    /**
     * Maps a parent comment ID to the server's hasMore flag from the last reply page.
     */
    private val _replyHasMoreStates = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    // 点赞状态
    private val _commentLikeStatusFlows = mutableMapOf<String, MutableStateFlow<CommentLikeStatus>>()
    /**
     * Plain map used as a per-comment lock for toggleCommentLike. It is not observed by the UI.
     */
    private val _commentLikeRequestingStates = mutableMapOf<String, Boolean>()

    // 回复功能状态
    private val _replyToComment = MutableStateFlow<NoteCommentEntity?>(null)
    /**
     * When set, _replyToComment holds its parent comment. Together they pick the publish parent ID
     * and the draft cache key.
     */
    private val _replyToReply = MutableStateFlow<NoteReplyCommentEntity?>(null)

    // 记录手动添加到列表中的回复ID
    private val _manuallyAddedReplyIds = MutableStateFlow<Set<String>>(emptySet())

    // 缓存草稿内容
    private val _draftTextCache = MutableStateFlow<Map<String, String>>(emptyMap())

    // 缓存草稿图片
    private val _draftImageCache = MutableStateFlow<Map<String, List<UploadImageInfo>>>(emptyMap())

    // 当前评论图片
    private val _commentImages = MutableStateFlow<List<UploadImageInfo>>(emptyList())
    /**
     * Holds at most nine images (see addCommentImages). The list is saved under the current draft
     * key whenever it changes through the public methods.
     */
    val commentImages = _commentImages.asStateFlow()

    /**
     * Upload progress from 0 to 1. prepareImagesForSend only raises it, and caps the upload part
     * at 0.95.
     */
    internal val _publishProgress = MutableStateFlow(0f)
    val publishProgress = _publishProgress.asStateFlow()

    /**
     * True only while a publish that includes images is running; the finally block in sendContent
     * resets it.
     */
    internal val _isPublishing = MutableStateFlow(false)
    val isPublishing = _isPublishing.asStateFlow()

    // 私有 UI 状态
    private val _likeStatus = MutableStateFlow(LikeStatus(false))
    /**
     * The boolean is the liked state; the second flag tells the UI whether this change came from
     * this screen's own toggle and should animate.
     */
    val likeStatus = _likeStatus.asStateFlow()

    private val _likeCount = MutableStateFlow(0)
    val likeCount = _likeCount.asStateFlow()

    private val _collectStatus = MutableStateFlow(CollectionStatus(false))
    val collectStatus = _collectStatus.asStateFlow()

    private val _collectCount = MutableStateFlow(0)
    val collectCount = _collectCount.asStateFlow()

    // 评论框文本（MutableState 用于 UI 观察）
    private var _commentText by mutableStateOf("")
    /**
     * Backed by Compose snapshot state, so composables that read it recompose when it changes.
     * Writes go through setCommentText, and updateCommentText also mirrors them into the draft
     * cache.
     */
    val commentText: String get() = _commentText
    private fun setCommentText(value: String) { _commentText = value }

    /**
     * Current reply target, read-only. setReplyToComment, setReplyToReply and clearReplyState
     * change it, and each also swaps in the matching draft.
     */
    val replyToComment = _replyToComment.asStateFlow()
    val replyToReply = _replyToReply.asStateFlow()

    // UI 事件通道（私有）
    private val _uiEvent = MutableSharedFlow<NoteDetailsUiEvent>()
    /**
     * Created with no replay and no buffer, so emit waits until current collectors have the event,
     * and an event emitted while nobody collects is dropped.
     */
    val uiEvent = _uiEvent.asSharedFlow()

    // 独立的 WantResult 事件流
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    /**
     * Same delivery rules as uiEvent; it carries the add-to-want guide event from toggleWantList.
     */
    val showAddWantGuid: SharedFlow<WantResultEvent> = _showAddWantGuid.asSharedFlow()

    // 过滤掉已删除评论后的列表
    private val _filteredCommentList: StateFlow<List<NoteCommentEntity>> =
        combine(_commentListState, _deletedCommentIds) { state, deletedIds ->
            state.comments.filter { it.commentId !in deletedIds }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Locally published comments minus any IDs in the deleted set; deleteComment normally drops
     * them from the list directly instead.
     */
    private val _filteredFakeCommentList: StateFlow<List<NoteCommentEntity>> =
        combine(_fakeCommentList, _deletedCommentIds) { fakeList, deletedIds ->
            fakeList.filter { it.commentId !in deletedIds }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // 假评论在前，接口评论在后
    private val finalCommentList: StateFlow<List<NoteCommentEntity>> =
        combine(_filteredFakeCommentList, _filteredCommentList) { fakeList, commentList ->
            fakeList + commentList
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // 从 Flow 映射的派生 Flow
    private val _fakeCommentCount: StateFlow<Int> = _filteredFakeCommentList
        .map { it.size }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Counts every ID in the deleted set, including reply IDs that deleteComment adds when it
     * removes a parent comment, so each of those also lowers commentCount.
     */
    private val _deletedCommentCount: StateFlow<Int> = _deletedCommentIds
        .map { it.size }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    // 展示用评论数：接口数 + 本地新增评论 - 已删除 + 本地新增回复
    val commentCount: StateFlow<Int> by lazy {
        // Example: 20 from the API, 2 local comments, 3 deleted IDs and 1 manually added reply
        // gives 20 + 2 - 3 + 1 = 20. The combine is built on first access because of the lazy
        // delegate, then stays eagerly shared.
        combine(
            _apiCommentCount,
            _fakeCommentCount,
            _deletedCommentCount,
            _manuallyAddedReplyIds
        ) { apiCount, fakeCount, deletedCount, manuallyAddedReplies ->
            apiCount + fakeCount - deletedCount + manuallyAddedReplies.size
        }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    }

    // ==================== init ====================

    init {
        // Events that this screen produced carry relationSource and are skipped so they are not
        // applied twice. Other events are applied only while details are shown (Success).
        RecordRelationSyncCenter.relationEvents.onEach { event ->
                if (event.source == relationSource) {
                    return@onEach
                }
                if (_noteDetailsPageStatus.value is NoteDetailsPageState.Success) {
                    applyRelationEvent(event)
                }
            }.launchInViewModel()

        // An empty ID in the event, or an ID for another note, is ignored; a match refetches the
        // details.
        NoteDataRefreshHelper.noteDetailsRefreshEvent.onEach {
                if (it.isNotEmpty() && it == noteId) {
                    requestNoteData()
                }
            }.launchInViewModel()

        // A list of count changes can cover many notes; only entries for this note are applied.
        // They change the current details object in place and then push the values into the like
        // and collect flows.
        NoteNumberHelper.noteNumberChangeFlow.onEach { list ->
                list.forEach { entity ->
                    if (entity.noteId == noteId && noteId.isNotEmpty()) {
                        currentDetails?.apply {
                            likeStatus = entity.likeStatus
                            totalLike = entity.likeCount
                            totalComment = entity.commentCount
                            collectStatus = entity.collectStatus
                            totalCollect = entity.totalCollect

                            // Example: toggleLikeInternal stores key 54321 and broadcasts it. When
                            // that entry comes back with toggleLikeKey 54321, updateLike is true
                            // and LikeStatus is emitted with isUpdateLike = true. A null key, or a
                            // key from another screen, gives false.
                            val updateLike = entity.toggleLikeKey?.let { it == _currentToggleLikeKey } ?: false
                            val updateCollection = entity.toggleCollectionKey?.let { it == _currentToggleCollectionKey } ?: false

                            syncNoteNumberFromEntity(updateLike, updateCollection)
                        }
                    }
                }
            }.launchInViewModel()
    }

    // ==================== 公开 Setup ====================

    private var setupStarted = false
    /**
     * Details handed in by the caller. loadNote shows them in the Loading state until the fetch
     * completes.
     */
    private var initDetails: NoteDetailsEntity? = null

    /**
     * Returns false and does nothing on every call after the first, so the caller can run it on
     * each composition without reloading. It does not fetch the note details; only the first
     * comment page starts here.
     */
    fun setup(noteId: String, targetCommentId: String?, details: NoteDetailsEntity?, startComment: Boolean = false): Boolean {
        if (setupStarted) return false
        setupStarted = true
        this.noteId = noteId
        this.targetCommentId = targetCommentId
        this.initDetails = details
        this.startComment = startComment

        if (startComment) {
            pendingScrollToComment = true
        }
        // Must come after noteId and targetCommentId are assigned, because loadComments reads both
        // when it builds the request.
        loadInitialComments()
        return true
    }

    // ==================== Public API ====================

    fun getSelectedUris(): List<Uri> {
        // Images restored from a draft keep their originUri because the cache stores copies of the
        // same entries; images without one are left out.
        return _commentImages.value.mapNotNull { it.originUri }
    }

    /**
     * Creates a placeholder (not liked, 0) if the comment has not been seen yet, so the UI can
     * start collecting before data arrives. initializeCommentLikeState later writes into this same
     * flow, so the collector keeps getting updates.
     */
    fun getCommentLikeStatus(commentId: String): StateFlow<CommentLikeStatus> {
        return _commentLikeStatusFlows.getOrPut(commentId) {
            MutableStateFlow(
                CommentLikeStatus(false, 0)
            )
        }
    }

    // ==================== 评论加载 ====================

    fun loadInitialComments() {
        loadComments(isInitial = true)
    }

    fun loadMoreComments() {
        // Skips the call while a page is loading or when the last page said there is nothing more,
        // so repeated scroll triggers start at most one request.
        val currentState = _commentListState.value
        if (currentState.isLoadingMore || !currentState.hasNextPage) return
        loadComments(isInitial = false)
    }

    fun loadMoreReplies(commentId: String) {
        // 优先使用当前已保留/更新的 lastId，确保连续加载的正确性
        var targetLastId = _replyPaginationInfo.value[commentId]

        // 如果没有，则从评论数据中 fallback（兼容首次加载）
        if (targetLastId.isNullOrEmpty()) {
            // Uses the merged list, so local comments are searched too. If the comment has no
            // first reply either, targetLastId stays null and loadReplies replaces the loaded list
            // instead of appending to it.
            val targetComment = finalCommentList.value.find { it.commentId == commentId }
            targetLastId = targetComment?.firstReply?.lastId
        }

        loadReplies(commentId, targetLastId)
    }

    // ==================== 评论构造 ====================

    suspend fun addCommentImages(uris: List<Uri>): Int {
        // Copies the picked files into app storage. The copies are paired with the picked URIs by
        // index, and their sort indexes continue after the images already attached; with 3
        // attached and 2 new, the new ones get 3 and 4.
        val result = ImageUploadHelper.copyFileToInner(uris)
        val newImages = result.mapIndexed { index, imageInfo ->
            imageInfo.copy(
                sortIndex = _commentImages.value.size + index,
                originUri = uris.getOrNull(index)
            )
        }
        // Caps the attachments at nine; any extra new images are dropped from the list.
        val updated = (_commentImages.value + newImages).take(9)
        _commentImages.value = updated
        syncImagesToDraftCache()
        // Returns how many picked URIs did not produce a copy. For example, 4 URIs and 3 copies
        // returns 1. The nine-image cap does not change this number.
        return uris.size - result.size
    }

    /**
     * An out-of-range index does nothing. The app-storage copy is deleted only for an image that
     * has no uploaded URL and has a local path.
     */
    fun removeCommentImage(index: Int) {
        val currentImages = _commentImages.value.toMutableList()
        val imageToRemove = currentImages.getOrNull(index) ?: return
        currentImages.removeAt(index)
        _commentImages.value = currentImages
        syncImagesToDraftCache()
        if (imageToRemove.url.isEmpty()) {
            val isLocal = imageToRemove.path.isNotBlank()
            if (isLocal) {
                ImageUploadHelper.deleteFiles(listOf(imageToRemove.path))
            }
        }
    }

    /**
     * An empty text removes the draft key instead of storing an empty string, so switching back to
     * this target loads nothing.
     */
    fun updateCommentText(newText: String) {
        setCommentText(newText)
        val currentKey = currentCacheKey
        val newCache = _draftTextCache.value.toMutableMap().apply {
            if (newText.isNotEmpty()) put(currentKey, newText) else remove(currentKey)
        }
        _draftTextCache.value = newCache
    }

    /**
     * Clears any reply-to-reply target before loading the draft, so the draft key becomes
     * comment_<id> (or main_post when comment is null).
     */
    fun setReplyToComment(comment: NoteCommentEntity?) {
        _replyToComment.value = comment
        _replyToReply.value = null
        loadDraftForCurrentState()
    }

    /**
     * The parent is looked up in the merged, filtered list, so a local comment can be the parent
     * too. The draft key depends only on the reply, as reply_<id>.
     */
    fun setReplyToReply(reply: NoteReplyCommentEntity?, parentCommentId: String) {
        _replyToReply.value = reply
        _replyToComment.value = finalCommentList.value.find { it.commentId == parentCommentId }
        loadDraftForCurrentState()
    }

    /**
     * Switches back to the main_post draft and restores its text and images.
     */
    fun clearReplyState() {
        _replyToComment.value = null
        _replyToReply.value = null
        loadDraftForCurrentState()
    }

    /**
     * The 500-character limit is checked on the raw text, before trimming and whitespace
     * collapsing.
     */
    fun sendContent(commentOriginal: String) {
        if (commentOriginal.length > 500) {
            DynaToast.show("您编辑的内容，已超出字数限制")
            return
        }

        // Example: "  hi \n\n there " becomes "hi there". Text that is blank after trimming
        // becomes null, so a comment with only images is sent with null text.
        val processedComment = commentOriginal
            .trim()
            .replace(Regex("\\s+"), " ")
            .takeIf { it.isNotEmpty() }

        if (processedComment.isNullOrEmpty() && _commentImages.value.isEmpty()) {
            DynaToast.show("有内容才能发送哦")
            return
        }

        // contentSending is the publish lock. The response handlers and the catch blocks clear it
        // on every outcome, while _isPublishing is reset separately in finally.
        if (contentSending) {
            DynaToast.show("发送中")
            return
        }

        contentSending = true
        viewModelScope.launch {
            try {
                val hasImages = _commentImages.value.isNotEmpty()

                if (hasImages) {
                    _isPublishing.value = true
                    _publishProgress.value = 0f
                }

                // 捕获当前状态快照
                val currentReplyToComment = _replyToComment.value
                // The reply target is captured before any suspension, so the user changing the
                // target during the upload or request does not change where the result is
                // inserted.
                val currentReplyToReply = _replyToReply.value

                if (hasImages) {
                    // The 60-second limit covers both the image upload and the publish request,
                    // and applies only when images are attached. Text-only comments have no
                    // timeout here.
                    withTimeout(60_000L) {
                        uploadAndComment(currentReplyToComment, currentReplyToReply, processedComment)
                    }
                } else {
                    // Example: replying to reply r2 under comment c1 sends r2 as the parent;
                    // replying to c1 directly sends c1; with no target the parent is null and the
                    // comment is a top-level one.
                    val pId = if (currentReplyToReply != null) {
                        currentReplyToReply.commentId
                    } else {
                        currentReplyToComment?.commentId
                    }
                    val publishRequest = CommentPublishRequest(noteId, pId, processedComment)
                    val response = communityApi.comment(publishRequest)
                    handleCommentResponse(response, currentReplyToComment, currentReplyToReply)
                }

            } catch (e: TimeoutCancellationException) {
                // withTimeout throws TimeoutCancellationException, which is caught here before the
                // general Exception branch.
                DynaLog.e("评论发布超时", e)
                DynaToast.show("发布失败")
                contentSending = false
            } catch (e: Exception) {
                DynaLog.e("内容发布失败", e)
                DynaToast.show("发布失败")
                contentSending = false
            } finally {
                // Runs for both the image and text-only paths and for failures, so the progress UI
                // never stays on.
                _isPublishing.value = false
            }
        }
    }

    // ==================== 点赞/收藏 ====================

    fun toggleLike(context: Context) {
        // The click is tracked before the login check, so logged-out taps are recorded too. isLike
        // is true when the note is not liked yet (likeStatus other than 1). The lock is taken only
        // after the login gate passes.
        if (toggleLikeRequesting) return
        val details = currentDetails ?: return
        val isLike = details.likeStatus != 1
        trackClick(if (isLike) "点赞" else "取消点赞")
        if (AccountLoginGate.isLoginRequired(context)) return
        toggleLikeRequesting = true
        toggleLikeInternal(details, isLike)
    }

    /**
     * The lock lives inside toggleCollect, which runs only from the checkUserState callback. A
     * blacklisted user gets a toast and no request is sent.
     */
    fun checkToggleCollect(context: Context) {
        val details = currentDetails ?: return
        val isCollect = details.collectStatus != 1
        val btnName = if (isCollect) "收藏" else "取消收藏"
        trackClick(
            btnName,
            contentInfo = AnalyticsContentInfoProperty(details.title, noteId, contentType, null, null, null, null)
        )
        if (AccountLoginGate.isLoginRequired(context)) return
        checkUserState { toggleCollect(details, isCollect) }
    }

    // ==================== 删除 ====================

    fun deleteNote() {
        if (isDeleteNoteRequesting) {
            return
        }
        isDeleteNoteRequesting = true
        viewModelScope.launch {
            try {
                // On success the note is removed from other lists, and Finish is emitted so the
                // screen can close. Finish is dropped if no one collects uiEvent at that moment.
                val response = communityApi.deleteNote(noteId)
                if (response.isSuccess()) {
                    // 更新列表
                    NoteNumberHelper.changeDeletedNote(noteId)
                    // 回退到上一页
                    _uiEvent.emit(NoteDetailsUiEvent.Finish)
                    DynaToast.show("删除成功")
                    NoteFeedRefreshHelper.onMineNoteStatusChanged()
                } else {
                    DynaToast.show(response.message ?: "删除失败")
                }
                isDeleteNoteRequesting = false
            } catch (e: Exception) {
                DynaLog.e("笔记删除失败", e)
                DynaToast.show(R.string.net_error)
                isDeleteNoteRequesting = false
            }
        }
    }

    // ==================== 重置 ====================

    fun resetAndReloadNote() {
        // Clears every comment, reply, draft and like structure but keeps noteId, targetCommentId,
        // initDetails and the current page state. Because a Success state stays in place, loadNote
        // refetches without showing Loading again.
        DynaLog.d("NoteDetailsViewModel: 开始重置并重新加载笔记 - 用户身份发生变化")
        
        try {
            // 清理所有缓存数据
            _commentListState.value = CommentListState()
            _fakeCommentList.value = emptyList()
            _deletedCommentIds.value = emptySet()
            // Must be cleared, or the reload would treat every returned comment as already loaded
            // and filter it out.
            loadedCommentIds.clear()
            
            // 清理回复相关状态
            _loadedReplies.value = emptyMap()
            _replyLoadingStates.value = emptyMap()
            _replyPaginationInfo.value = emptyMap()
            _replyHasMoreStates.value = emptyMap()
            _manuallyAddedReplyIds.value = emptySet()
            _replyToComment.value = null
            _replyToReply.value = null
            
            // 清理草稿和图片
            _draftTextCache.value = emptyMap()
            _draftImageCache.value = emptyMap()
            _commentImages.value = emptyList()
            _isPublishing.value = false
            _publishProgress.value = 0f
            setCommentText("")
            
            // 清理点赞相关状态
            _commentLikeStatusFlows.clear()
            // New like flows are created on demand by getCommentLikeStatus or by the next page
            // load.
            _commentLikeRequestingStates.clear()
            toggleLikeRequesting = false
            toggleCollectRequesting = false
            
            // 重置标志
            repliesLoadedMoreThanOnce = false
            jumpToComment = false
            pendingScrollToComment = false
            
            // 重新加载笔记数据和评论
            loadNote()
            loadInitialComments()
            
            DynaLog.d("NoteDetailsViewModel: 重置并重新加载笔记完成")
        } catch (e: Exception) {
            DynaLog.e("NoteDetailsViewModel: 重置并重新加载笔记时发生异常", e)
        }
    }

    // ==================== 评论操作 ====================

    fun toggleCommentLike(commentId: String) {
        // One request per comment at a time. The third argument is the current liked state, as in
        // toggleLikeInternal, where !isLike is also the state before the toggle.
        if (_commentLikeRequestingStates[commentId] == true) return

        _commentLikeRequestingStates[commentId] = true
        viewModelScope.launch {
            try {
                val flow = _commentLikeStatusFlows.getOrPut(commentId) { MutableStateFlow(CommentLikeStatus(false, 0)) }
                val currentStatus = flow.value
                val isLike = currentStatus.isLiked

                val resp = communityApi.like(commentId, 106, isLike)

                if (!resp.isSuccess()) {
                    DynaLog.w("评论点赞失败: ${resp.message}")
                } else {
                    // Example: liked with 5 likes becomes unliked with 4; not liked with 5 becomes
                    // liked with 6. An unlike never goes below 0.
                    val newCount = if (isLike) maxOf(0, currentStatus.likeCount - 1) else currentStatus.likeCount + 1
                    flow.value = currentStatus.copy(isLiked = !currentStatus.isLiked, likeCount = newCount, isUpdateLike = true)

                    // 延迟后移除动画状态
                    delay(1_000L)
                    // The animation flag is cleared one second later. The lock is released only in
                    // finally after this delay, so taps on the same comment in that second are
                    // ignored.
                    flow.value = flow.value.copy(isUpdateLike = false)
                }
            } catch (e: Exception) {
                DynaLog.e("评论点赞失败", e)
            } finally {
                _commentLikeRequestingStates[commentId] = false
            }
        }
    }

    /**
     * No lock is used. A local comment is removed from its list, and a server comment is hidden
     * through the deleted-ID set; each way lowers commentCount by one.
     */
    fun deleteComment(commentId: String) {
        viewModelScope.launch {
            try {
                val response = communityApi.deleteComment(noteId, commentId, true)
                if (response.isSuccess()) {
                    // 检查是否为假评论
                    val fakeComment = _fakeCommentList.value.find { it.commentId == commentId }
                    if (fakeComment != null) {
                        val updatedFakeList = _fakeCommentList.value.filter { it.commentId != commentId }
                        _fakeCommentList.value = updatedFakeList
                    } else {
                        _deletedCommentIds.value = _deletedCommentIds.value + commentId
                    }

                    // 将该评论的所有回复(根据ID)加入 _deletedCommentIds
                    val replies = _loadedReplies.value[commentId] ?: emptyList()
                    // 1. 标记后端ID回复为已删除
                    val currentDeletedIds = _deletedCommentIds.value.toMutableSet()
                    // Tracks whether the set grew, so the flow emits only when something new was
                    // marked.
                    var hasNewDeletedIds = false
                    // 需要移除的手动添加回复 ID
                    val localRepliesToRemove = mutableSetOf<String>()
                    
                    // Example: replies r1 (from a server page) and r2 (published here). r1 goes
                    // into the deleted set, which lowers the count by one; r2 is removed from the
                    // manual set, which also lowers it by one. The first reply is in this list
                    // too, because initializeFirstReplies seeds it.
                    replies.forEach { reply ->
                        reply.commentId?.let { id ->
                            // 如果之前手动添加过，移除记录即可，无需标记删除
                            if (_manuallyAddedReplyIds.value.contains(id)) {
                                localRepliesToRemove.add(id)
                            } else {
                                // 未手动添加过，说明是后端正常分页返回的，需标记为删除
                                if (currentDeletedIds.add(id)) {
                                    hasNewDeletedIds = true
                                }
                            }
                        }
                    }
                    if (hasNewDeletedIds) {
                        _deletedCommentIds.value = currentDeletedIds
                    }
                    
                    // 清理不再需要的手动添加ID记录
                    if (localRepliesToRemove.isNotEmpty()) {
                        // Removing these IDs also lowers commentCount, because each manual reply
                        // counted as one.
                        _manuallyAddedReplyIds.value = _manuallyAddedReplyIds.value - localRepliesToRemove
                    }

                    // 清理相关状态
                    _loadedReplies.value = _loadedReplies.value.toMutableMap().apply { remove(commentId) }
                    // Removes the paging and loading entries, so no stale lastId is used if a
                    // comment with this ID is loaded again.
                    _replyLoadingStates.value = _replyLoadingStates.value.toMutableMap().apply { remove(commentId) }
                    // 删除分页信息，避免影响下次加载
                    _replyPaginationInfo.value = _replyPaginationInfo.value.toMutableMap().apply { remove(commentId) }
                    _replyHasMoreStates.value = _replyHasMoreStates.value.toMutableMap().apply { remove(commentId) }
                    // 清理该评论的点赞状态
                    _commentLikeStatusFlows.remove(commentId)
                    // Also drops the comment's like lock; the reply entries are cleared just
                    // below.
                    _commentLikeRequestingStates.remove(commentId)
                    // 清理回复相关评论的点赞状态
                    replies.forEach { reply ->
                        reply.commentId?.let { replyId ->
                            _commentLikeStatusFlows.remove(replyId)
                            _commentLikeRequestingStates.remove(replyId)
                        }
                    }

                    DynaToast.show("删除成功")
                    // Broadcasts the recomputed display count to other screens, after all the
                    // state changes above.
                    syncCommentCountChange()
                } else {
                    DynaToast.show("删除失败")
                }
            } catch (e: Exception) {
                DynaLog.e("删除评论失败", e)
                DynaToast.show("删除失败")
            }
        }
    }

    /**
     * RELOAD_ONLY refetches the whole note. Other modes patch the records' mark status through the
     * reducer, and a new Success state is posted only when the patch returns a different list
     * instance.
     */
    private fun applyRelationEvent(event: RecordRelationEvent) {
        if (event.applyMode == ApplyMode.RELOAD_ONLY) {
            loadNote()
            return
        }

        val currentState = _noteDetailsPageStatus.value as? NoteDetailsPageState.Success ?: return
        val details = currentState.details
        val records = details.records ?: return
        val updatedRecords = RecordRelationReducer.patch(
            records,
            event,
            { it.entityId },
            { it.recordMarkStatus ?: 0 },
            { item, status -> item.copy(recordMarkStatus = status) }
        )
        if (updatedRecords !== records) {
            _noteDetailsPageStatus.value = NoteDetailsPageState.Success(details.copy(records = updatedRecords))
        }
    }

    /**
     * A release with mark status 0 is sent as status true, and any other status as false. A null
     * release sends an empty entity ID.
     */
    fun toggleWantList(noteReleaseEntity: NoteReleaseEntity?) {
        viewModelScope.launch {
            try {
                val entityId = noteReleaseEntity?.entityId ?: ""
                val status = noteReleaseEntity?.recordMarkStatus == 0
                val result = melodexApi.toggleWantList(entityId, status)
                if (!result.isSuccess()) {
                    if (!result.message.isNullOrEmpty()) {
                        DynaToast.show(result.message)
                    }
                    return@launch
                }

                // 更新本地状态
                val currentState = _noteDetailsPageStatus.value as? NoteDetailsPageState.Success ?: return@launch
                val details = currentState.details
                val updatedRecords = details.records?.map {
                    if (it.entityId == noteReleaseEntity?.entityId) {
                        // Only the matching record is replaced, with the mark status the server
                        // returned.
                        it.copy(recordMarkStatus = result.data.recordMarkStatus)
                    } else {
                        it
                    }
                }
                _noteDetailsPageStatus.value = NoteDetailsPageState.Success(details.copy(records = updatedRecords))

                // 显示 Toast 消息
                val status2 = result.data?.recordMarkStatus

                // Status 2 does not show a toast: any pending toast is cancelled and a guide event
                // is emitted instead. Status 1 and every other value (including null) show their
                // matching string resource.
                if (status2 == null || status2 != 2) {
                    val toastMessage = when (status2) {
                        1 -> appCtx.getString(com.solnodex.symphony.R.string.record_owner_had)
                        2 -> appCtx.getString(com.solnodex.symphony.R.string.record_add_want)
                        else -> appCtx.getString(com.solnodex.symphony.R.string.record_remove_want)
                    }
                    DynaToast.show(toastMessage)
                } else {
                    DynaToast.cancel()
                    val event = WantResultEvent.fromAddedWant(result.data)
                    _showAddWantGuid.emit(event)
                }

                // The same status picks the refresh type. The source tag added below identifies
                // this screen as the sender.
                val changeType = when (status2) {
                    1 -> RecordsManagerDataRefreshHelper.ADD
                    2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                    else -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                }
                // 发送全局想要列表刷新事件
                RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(
                    RecordsManagerDataRefreshHelper.WantEvent(
                        changeType,
                        System.currentTimeMillis(),
                        noteReleaseEntity?.entityId,
                        relationSource
                    )
                )

            } catch (e: CancellationException) {
                // Rethrowing keeps coroutine cancellation working, so a cancelled scope is not
                // reported as a network error.
                throw e
            } catch (e: Exception) {
                DynaToast.show(appCtx.getString(com.solnodex.symphony.R.string.net_error))
            }
        }
    }

    // ==================== 内部方法 ====================

    // ===== 常量 =====
    internal val pageSizeDefault = 30

    // ===== 计算属性 =====
    private val currentDetails: NoteDetailsEntity? get() {
        // Returns the very object held by the page state, so in-place changes made through it
        // (likes, collects, visibility) change what the state holds without posting a new value.
        return when (val currentState = _noteDetailsPageStatus.value) {
            is NoteDetailsPageState.Success -> currentState.details
            is NoteDetailsPageState.Loading -> currentState.details
            else -> null
        }
    }

    // ===== 生成缓存key的逻辑 =====
    private val currentCacheKey: String
        get() {
            // Priority is reply, then comment, then the main post. Example: replying to reply r9
            // gives "reply_r9"; replying to comment c3 gives "comment_c3".
            return when {
                _replyToReply.value != null -> "reply_${_replyToReply.value!!.commentId}"
                _replyToComment.value != null -> "comment_${_replyToComment.value!!.commentId}"
                else -> "main_post"
            }
        }

    /**
     * Example: noteId "n1" gives "native.noteDetail.n1"; init compares relation events against
     * this value.
     */
    private val relationSource: String get() = "$RELATION_SOURCE_PREFIX.$noteId"

    /**
     * Sent with every comment page request, not only the first one.
     */
    internal var targetCommentId: String? = null

    /**
     * Set by sendContent and cleared by the response handlers and error paths.
     */
    internal var contentSending = false

    // ===== Domain Data =====
    val commentDisplayState: StateFlow<CommentDisplayState> =
        combine(_commentListState, finalCommentList, _loadedReplies, _replyLoadingStates, _replyPaginationInfo, _replyHasMoreStates, _deletedCommentIds) { values ->
            val commentListState: CommentListState = values[0] as CommentListState
            // combine over seven flows receives an Array, so each entry is cast by position; the
            // order here must match the argument order of combine exactly.
            @Suppress("UNCHECKED_CAST")
            val finalCommentList: List<NoteCommentEntity> = values[1] as List<NoteCommentEntity>
            @Suppress("UNCHECKED_CAST")
            val loadedReplies: Map<String, List<NoteReplyCommentEntity>> = values[2] as Map<String, List<NoteReplyCommentEntity>>
            @Suppress("UNCHECKED_CAST")
            val replyLoadingStates: Map<String, Boolean> = values[3] as Map<String, Boolean>
            @Suppress("UNCHECKED_CAST")
            val replyPaginationInfo: Map<String, String?> = values[4] as Map<String, String?>
            @Suppress("UNCHECKED_CAST")
            val replyHasMoreStates: Map<String, Boolean> = values[5] as Map<String, Boolean>
            @Suppress("UNCHECKED_CAST")
            val deletedCommentIds: Set<String> = values[6] as Set<String>
            val items = finalCommentList.map { comment ->
                val commentId = comment.commentId
                // Counts the first reply, if any, plus the loaded list for the comment. Because
                // initializeFirstReplies also puts the first reply into that list, a comment that
                // has only its first reply loaded gets 2.
                val totalReplies = (comment.firstReply?.commentId?.let { 1 } ?: 0) + (loadedReplies[commentId]?.size ?: 0)
                val totalReplyCount = comment.replyCount ?: 0
                // Example: replyCount 5 with 2 counted gives 5. replyCount 2 with 3 counted gives
                // 1. replyCount 0 with 0 counted gives -1.
                val displayNum = if (totalReplyCount <= totalReplies) {
                    totalReplyCount - 1
                } else {
                    totalReplyCount
                }
                NoteCommentDisplayUiModel(
                    comment = comment,
                    firstReply = comment.firstReply?.takeIf { it.commentId !in deletedCommentIds },
                    loadedReplies = loadedReplies[commentId]?.filterNot { it.commentId in deletedCommentIds } ?: emptyList(),
                    replyLoadingState = replyLoadingStates[commentId] == true,
                    replyPagination = NoteCommentDisplayUiModel.ReplyPagination(
                        displayRepliesCount = displayNum,
                        lastId = replyPaginationInfo[commentId],
                        hasMore = replyHasMoreStates[commentId] == true
                    )
                )
            }
            // The paging flags come from the server comment state; the items include local
            // comments first.
            CommentDisplayState(
                items = items,
                hasNextPage = commentListState.hasNextPage,
                isLoadingMore = commentListState.isLoadingMore,
                isLoading = commentListState.isLoading
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, CommentDisplayState())

    /**
     * Example: with 30 items shown, index 28 or 29 triggers, as long as no page is loading and
     * more pages exist. The count includes local comments.
     */
    fun shouldLoadMore(index: Int): Boolean {
        val state = _commentListState.value
        val count = commentDisplayState.value.items.size
        return !state.isLoadingMore && state.hasNextPage && index >= count - 2
    }

    // ==================== 私有逻辑 ====================

    fun checkUserState(function: () -> Unit) {
        // Only isBlacklist == 1 blocks the action; null user info, or any other value, runs the
        // function.
        AccountProfileProvider.fetchCurrentUserInfo { userInfo ->
            if (userInfo?.isBlacklist != null && userInfo.isBlacklist == 1) {
                DynaToast.show("您的账号存在不符合社区规范行为，暂时无法使用。")
            } else {
                function()
            }
        }
    }

    /**
     * Loads copies of the cached images, so edits to the current list do not change cache entries.
     * A missing key gives empty text and no images.
     */
    private fun loadDraftForCurrentState() {
        val cacheKey = currentCacheKey
        val text = _draftTextCache.value[cacheKey] ?: ""
        setCommentText(text)

        val images = _draftImageCache.value[cacheKey] ?: emptyList()
        _commentImages.value = images.map { it.copy() }
    }

    /**
     * An empty image list removes the key instead of storing an empty list.
     */
    private fun syncImagesToDraftCache() {
        val cacheKey = currentCacheKey
        val images = _commentImages.value
        val newCache = _draftImageCache.value.toMutableMap().apply {
            if (images.isEmpty()) remove(cacheKey) else put(cacheKey, images.map { it.copy() })
        }
        _draftImageCache.value = newCache
    }

    /**
     * Must run while the reply target is still set, because the key comes from it;
     * handleReplyResponse calls it before clearReplyState. Only cached images with a local path
     * and no uploaded URL have their files deleted.
     */
    private fun clearCurrentDraftCache() {
        val cacheKey = currentCacheKey
        _draftTextCache.value = _draftTextCache.value.toMutableMap().apply { remove(cacheKey) }
        val images = _draftImageCache.value[cacheKey] ?: emptyList()

        val localImages = images.filter { it.url.isEmpty() && it.path.isNotBlank() }
        val pathsToDelete = localImages.map { it.path }
        if (pathsToDelete.isNotEmpty()) {
            ImageUploadHelper.deleteFiles(pathsToDelete)
        }

        _draftImageCache.value = _draftImageCache.value.toMutableMap().apply { remove(cacheKey) }
        _commentImages.value = emptyList()
    }

    /**
     * The loading flag is set before launching, so loadMoreComments sees it right away. The
     * snapshot taken here supplies the page cursor and the list that a later page is appended to.
     */
    private fun loadComments(isInitial: Boolean) {
        val currentState = _commentListState.value
        _commentListState.value = if (isInitial) {
            currentState.copy(isLoading = true, error = null)
        } else {
            currentState.copy(isLoadingMore = true)
        }

        viewModelScope.launch {
            try {
                val result = if (isInitial) {
                    // The first page sends a null cursor; later pages send the lastId of the
                    // snapshot.
                    communityApi.commentList(noteId, targetCommentId, null, pageSizeDefault)
                } else {
                    communityApi.commentList(noteId, targetCommentId, currentState.lastId, pageSizeDefault)
                }

                if (result.isSuccess()) {
                    val data = result.data
                    // 过滤掉已加载过的评论（包括本地新发布的）
                    val newItems = (data.items ?: emptyList()).filter { comment ->
                        comment.commentId?.let { loadedCommentIds.add(it) } ?: true
                    }
                    initializeCommentsLikeState(newItems)
                    initializeFirstReplies(newItems)

                    // 更新状态
                    _commentListState.value = _commentListState.value.copy(
                        comments = if (isInitial) newItems else currentState.comments + newItems,
                        isLoading = false,
                        isLoadingMore = false,
                        hasNextPage = (data.hasMore ?: false),
                        lastId = data.lastId
                    )

                } else {
                    // A failed response only clears the loading flags; existing comments and the
                    // cursor stay as they were.
                    _commentListState.value = _commentListState.value.copy(
                        isLoading = false, isLoadingMore = false
                    )
                }
            } catch (e: Exception) {
                DynaLog.e("加载评论失败", e)
                _commentListState.value = _commentListState.value.copy(
                    isLoading = false, isLoadingMore = false
                )
            }
            // Called after every outcome. Together with the call in requestNoteData, the scroll
            // fires once both the comments and the details are ready, whichever finishes last.
            checkAndScrollToComment()
        }
    }

    /**
     * Replies are fetched eight at a time. A null lastId is sent as an empty string, and the
     * result replaces the loaded list; any other lastId appends to it.
     */
    private fun loadReplies(commentId: String, lastId: String?) {
        viewModelScope.launch {
            try {
                // 设置加载状态
                _replyLoadingStates.value = _replyLoadingStates.value.toMutableMap().apply {
                    put(commentId, true)
                }

                val pageSize = 8
                val result = communityApi.noteCommentReplyList(
                    noteId,
                    commentId,
                    lastId.orEmpty(),
                    pageSize
                )

                // A failed response, or one without data, leaves the replies and paging unchanged;
                // the finally block still clears the loading flag.
                if (result.isSuccess() && result.data != null) {
                    val response = result.data
                    val newReplies = response.items ?: emptyList()
                    val nextLastId = response.lastId // 获取新的lastId
                    val hasMore = response.hasMore == true // 获取是否还有更多数据

                    // 排除手动添加的回复
                    val filteredReplies = newReplies.filter { it.commentId !in _manuallyAddedReplyIds.value }

                    // 只初始化过滤后的回复的点赞状态
                    filteredReplies.forEach { reply ->
                        val replyCommentId = reply.commentId
                        if (replyCommentId != null) {
                            initializeCommentLikeState(replyCommentId, reply.likeCount ?: 0, reply.likeStatus == true)
                        }
                        // 此处直接修改 serverData 标志位，无需再通过Flow操作
                        reply.isServerData = true
                    }

                    // 追加到已加载的回复中，并更新分页信息
                    val currentRepliesS: List<NoteReplyCommentEntity> = _loadedReplies.value[commentId] ?: emptyList()
                    // Example: loaded [r1, r2] and a new page [r3, r4]. With a non-null lastId the
                    // result is [r1, r2, r3, r4]; with a null lastId it is [r3, r4].
                    val updatedRepliesS = if (lastId == null) {
                        filteredReplies
                    } else {
                        currentRepliesS + filteredReplies
                    }

                    val updatedRepliesMap = _loadedReplies.value.toMutableMap()
                    updatedRepliesMap[commentId] = updatedRepliesS
                    _loadedReplies.value = updatedRepliesMap

                    // 更新回复的分页ID
                    _replyPaginationInfo.value = _replyPaginationInfo.value.toMutableMap().apply {
                        put(commentId, nextLastId)
                    }

                    // 更新回复的分页状态
                    _replyHasMoreStates.value = _replyHasMoreStates.value.toMutableMap().apply {
                        put(commentId, hasMore)
                    }

                }
            } catch (e: Exception) {
                DynaLog.e("加载回复评论失败", e)
            } finally {
                // Runs on success, failure and exception alike, so a parent never stays in loading
                // state.
                _replyLoadingStates.value = _replyLoadingStates.value.toMutableMap().apply {
                    put(commentId, false)
                }
            }
        }
    }

    /**
     * Null details do nothing. isMineNote compares the owner ID with the current user ID string.
     * With syncToOthers the fetched counts are broadcast to other screens as well.
     */
    private fun updateNoteCounts(details: NoteDetailsEntity?, syncToOthers: Boolean = false) {
        val data = details ?: return
        _apiCommentCount.value = data.totalComment ?: 0
        title = data.title
        isMineNote = data.owner?.id == AccountProfileProvider.getUserIdString()
        contentType = data.contentType.orEmpty()

        // Reads currentDetails rather than data, so the flows show whatever details the page state
        // holds when this call runs.
        syncNoteNumberFromEntity()
        if (syncToOthers) {
            NoteNumberHelper.changeNoteNumber(
                noteId,
                data.likeStatus ?: 0,
                data.totalLike ?: 0,
                data.totalComment ?: 0,
                data.collectStatus ?: 0,
                data.totalCollect ?: 0
            )
        }
    }

    /**
     * Only likeStatus == 1 and collectStatus == 1 mean active; null or any other value means
     * inactive. Null totals become 0.
     */
    private fun syncNoteNumberFromEntity(isUpdateLike: Boolean = false, isUpdateCollection: Boolean = false) {
        val details = currentDetails ?: return
        _likeStatus.value = LikeStatus(details.likeStatus == 1, isUpdateLike)
        _likeCount.value = details.totalLike ?: 0
        _collectStatus.value = CollectionStatus(details.collectStatus == 1, isUpdateCollection)
        _collectCount.value = details.totalCollect ?: 0
    }

    /**
     * Overwrites the like flows with server values. Comments without an ID are skipped, and so is
     * their first reply.
     */
    internal fun initializeCommentsLikeState(comments: List<NoteCommentEntity>) {
        comments.forEach { comment ->
            val commentId = comment.commentId ?: return@forEach
            initializeCommentLikeState(commentId, comment.likeCount ?: 0, comment.likeStatus == true)
            // 同时初始化首条回复的点赞状态
            comment.firstReply?.commentId?.let { replyId ->
                val reply = comment.firstReply ?: return@forEach
                initializeCommentLikeState(replyId, reply.likeCount ?: 0, reply.likeStatus == true)
            }
        }
    }

    /**
     * `?.isEmpty() != false` is true when the parent has no list or an empty one, so the first
     * reply is seeded only there and replies already loaded stay untouched. The flow emits once,
     * and only if something was added.
     */
    internal fun initializeFirstReplies(comments: List<NoteCommentEntity>) {
        if (comments.isNotEmpty()) {
            val currentMapS: MutableMap<String, List<NoteReplyCommentEntity>> = _loadedReplies.value.toMutableMap()
            var hasChanges = false
            comments.forEach { comment ->
                val commentId = comment.commentId ?: return@forEach
                comment.firstReply?.let { firstReply ->
                    if (currentMapS[commentId]?.isEmpty() != false) {
                        currentMapS[commentId] = listOf(firstReply)
                        hasChanges = true
                    }
                }
            }
            if (hasChanges) {
                _loadedReplies.value = currentMapS
            }
        }
    }

    /**
     * Reuses the existing flow if the UI already asked for one, so collectors keep working after
     * the real values arrive.
     */
    private fun initializeCommentLikeState(commentId: String, likeCount: Int, isLiked: Boolean = false) {
        val flow = _commentLikeStatusFlows.getOrPut(commentId) { MutableStateFlow(CommentLikeStatus(false, 0)) }
        flow.value = CommentLikeStatus(isLiked = isLiked, likeCount = likeCount)
    }

    /**
     * On success the details object is changed in place. This method does not set _likeStatus or
     * _likeCount; the init listener on noteNumberChangeFlow is the path in this class that updates
     * them, and it animates only an entry whose key matches the one stored here.
     */
    private fun toggleLikeInternal(details: NoteDetailsEntity, isLike: Boolean) {
        viewModelScope.launch {
            try {
                val result = communityApi.like(noteId, 105, !isLike)
                if (result.isSuccess()) {
                    details.likeStatus = if (isLike) 1 else 0
                    // Example: 0 likes and a like gives 1; 0 likes and an unlike stays at 0. Null
                    // totals count as 0.
                    details.totalLike = ((details.totalLike ?: 0) + if (isLike) 1 else -1).coerceAtLeast(0)
                    toggleLikeRequesting = false

                    NoteFeedRefreshHelper.onLikeStatusChanged()

                    // 发送点赞事件
                    _currentToggleLikeKey = Random.nextInt(1000, Integer.MAX_VALUE)
                    NoteNumberHelper.changeNoteNumber(
                        noteId,
                        details.likeStatus ?: 0,
                        details.totalLike ?: 0,
                        details.totalComment ?: 0,
                        details.collectStatus ?: 0,
                        details.totalCollect ?: 0,
                        _currentToggleLikeKey
                    )
                } else {
                    toggleLikeRequesting = false
                }
            } catch (e: Exception) {
                DynaLog.e("修改点赞状态失败", e)
                toggleLikeRequesting = false
            }
        }
    }

    /**
     * Same flow as toggleLikeInternal, but the lock is taken here. The like key slot is passed as
     * null, so a collection broadcast never animates the like button.
     */
    private fun toggleCollect(details: NoteDetailsEntity, isCollect: Boolean) {
        if (toggleCollectRequesting) return
        toggleCollectRequesting = true

        viewModelScope.launch {
            try {
                val result = communityApi.collect(noteId, 105, !isCollect)
                if (result.isSuccess()) {
                    details.collectStatus = if (isCollect) 1 else 0
                    val currentTotal = details.totalCollect ?: 0
                    details.totalCollect = (currentTotal + if (isCollect) 1 else -1).coerceAtLeast(0)
                    toggleCollectRequesting = false

                    NoteFeedRefreshHelper.onCollectionChanged()

                    // 发送收藏事件
                    _currentToggleCollectionKey = Random.nextInt(1000, Integer.MAX_VALUE)
                    NoteNumberHelper.changeNoteNumber(
                        noteId,
                        details.likeStatus ?: 0,
                        details.totalLike ?: 0,
                        details.totalComment ?: 0,
                        details.collectStatus ?: 0,
                        details.totalCollect ?: 0,
                        null,
                        _currentToggleCollectionKey
                    )
                } else {
                    toggleCollectRequesting = false
                }
            } catch (e: Exception) {
                DynaLog.e("修改收藏状态失败", e)
                toggleCollectRequesting = false
            }
        }
    }

    /**
     * Broadcasts the display count from commentCount, which includes local changes, rather than
     * the total in the details object.
     */
    private fun syncCommentCountChange() {
        val details = currentDetails ?: return
        NoteNumberHelper.changeNoteNumber(
            noteId,
            details.likeStatus ?: 0,
            details.totalLike ?: 0,
            commentCount.value,
            details.collectStatus ?: 0,
            details.totalCollect ?: 0
        )
    }

    // ==================== 发布流程 ====================

    internal suspend fun prepareImagesForSend(): List<String>? {
        // Works on copies. Returns null when the upload failed, which tells uploadAndComment to
        // stop, and otherwise the list of image URLs.
        val finalImages = _commentImages.value.map { it.copy() }
        // Only images with a local file and no URL are uploaded. Images uploaded in an earlier try
        // keep their URL and are skipped.
        val imagesToUpload = finalImages.filter { it.path.isNotBlank() && it.url.isBlank() }

        if (imagesToUpload.isEmpty()) {
            return finalImages.map { it.url }
        }

        val response = foundationApi.generateOssUri(2, imagesToUpload.size, "jpg")
        if (!response.isSuccess()) {
            DynaToast.show(response.message.ifEmpty("图片上传失败，请重试"))
            return null
        }

        val ossUriResponse = response.data
        // Example: the helper reports 50 overall, giving 0.475. maxOf keeps the value from going
        // backwards when reports arrive out of order.
        val uploadResults = OssImageUploadHelper.uploadImagesSuspend(viewModelScope, imagesToUpload, ossUriResponse) { overallProgress ->
            _publishProgress.value = maxOf(_publishProgress.value, overallProgress / 100f * 0.95f)
        }

        if (uploadResults == null) {
            DynaToast.show("部分图片上传失败，请重试")
            return null
        }

        // Results are matched back by local path; an image without a result keeps its old fields.
        val resultMap = uploadResults.associateBy { it.path }
        val updatedList = finalImages.map { item ->
            resultMap[item.path]?.let { result ->
                item.copy(url = result.url, width = result.width, height = result.height)
            } ?: item
        }

        // Storing the URLs in the current list and the draft cache means a retry after a failed
        // publish does not upload these images again.
        _commentImages.value = updatedList
        syncImagesToDraftCache()

        // Blank URLs are dropped from what gets sent.
        return updatedList.map { it.url }.filter { it.isNotBlank() }
    }

    internal suspend fun handleCommentResponse(
        response: DynaResponse<NoteCommentEntity>,
        replyToComment: NoteCommentEntity?,
        replyToReply: NoteReplyCommentEntity?
    ) {
        if (replyToComment != null) {
            // Any reply target routes here. A reply-to-reply whose parent was not found in the
            // list has a null replyToComment and is published as a main comment. A null parent ID
            // throws, which sendContent catches. A published reply is placed and its draft cleared
            // under the send-time target; a failed one leaves the current target as it is.
            if (response.isSuccess()) {
                _replyToComment.value = replyToComment
                _replyToReply.value = replyToReply
            }
            // The parent passed on is the top-level comment even for a reply-to-reply, so the new
            // reply joins that comment's reply list.
            handleReplyResponse(response, replyToComment.commentId!!)
        } else {
            handleMainCommentResponse(response)
        }
    }

    /**
     * A failed response shows the server message (or a fallback) and releases the send lock.
     */
    private suspend fun handleMainCommentResponse(response: DynaResponse<NoteCommentEntity>) {
        if (!response.isSuccess()) {
            DynaToast.show(response.message.ifEmpty("发布失败"))
            contentSending = false
            return
        }
        val newComment = response.data
        // Recording the ID makes later server pages drop their copy of this comment.
        loadedCommentIds.add(newComment!!.commentId ?: "")
        newComment.commentId?.let { initializeCommentLikeState(it, newComment.likeCount ?: 0, false) }

        // 添加新评论到本地列表
        _fakeCommentList.value = listOf(newComment) + _fakeCommentList.value

        _uiEvent.emit(NoteDetailsUiEvent.CommentSuccess)
        DynaToast.show("发布成功")

        // Clearing the text removes the draft text key, and clearCurrentDraftCache then removes
        // the image key and the uploaded-or-not local files under the same key.
        updateCommentText("")
        clearCurrentDraftCache()

        // 通知外部指标更新
        syncCommentCountChange()

        contentSending = false
    }

    /**
     * Replies are not counted through _apiCommentCount. Adding the ID to the manual set raises
     * commentCount by one and keeps later reply pages from showing it twice.
     */
    private suspend fun handleReplyResponse(response: DynaResponse<NoteCommentEntity>, parentCommentId: String) {
        if (!response.isSuccess()) {
            DynaToast.show(response.message.ifEmpty("发布失败"))
            contentSending = false
            return
        }
        val newReply = response.data!!.convertToReplyEntity()

        newReply.commentId?.let { newCommentId ->
            _manuallyAddedReplyIds.value = _manuallyAddedReplyIds.value.toMutableSet().apply { add(newCommentId) }
            initializeCommentLikeState(newCommentId, newReply.likeCount ?: 0, false)
        }

        // 将新回复插入到目标位置
        val targetReplyId = _replyToReply.value?.commentId
        val currentReplies = _loadedReplies.value[parentCommentId] ?: emptyList()
        // Example: loaded [a, b, c] and a reply to b gives [a, b, new, c]. If b is not loaded the
        // new reply goes last, and a reply to the comment itself goes first.
        val updatedReplies = if (targetReplyId != null) {
            // 回复特定的回复，插入到目标回复之后
            val targetIndex = currentReplies.indexOfFirst { it.commentId == targetReplyId }
            if (targetIndex >= 0) {
                currentReplies.toMutableList().apply {
                    add(targetIndex + 1, newReply)  // 插入到目标回复之后
                }
            } else {
                // 如果找不到目标回复，插入到末尾
                currentReplies + newReply
            }
        } else {
            // 回复评论本身，插入到首位
            listOf(newReply) + currentReplies
        }

        // 更新回复列表
        _loadedReplies.value = _loadedReplies.value.toMutableMap().apply {
            put(parentCommentId, updatedReplies)
        }

        _uiEvent.emit(NoteDetailsUiEvent.HideComment)
        DynaToast.show("发布成功")

        updateCommentText("")
        clearCurrentDraftCache()
        // Runs after the draft is cleared so the cleared key is the reply target's. It then loads
        // the main_post draft into the input.
        clearReplyState()
        syncCommentCountChange()
        contentSending = false
    }

    /**
     * Any upload failure releases the send lock and returns without publishing; a timeout from
     * sendContent can cancel this at any suspension point.
     */
    private suspend fun uploadAndComment(
        replyToComment: NoteCommentEntity?,
        replyToReply: NoteReplyCommentEntity?,
        processedComment: String?
    ) {
        val imageUrls = prepareImagesForSend()
        if (imageUrls == null) {
            contentSending = false
            return
        }

        val pId = if (replyToReply != null) replyToReply.commentId else replyToComment?.commentId
        val publishRequest = CommentPublishRequest(noteId, pId, processedComment, imageUrls)
        val response = communityApi.comment(publishRequest)
        handleCommentResponse(response, replyToComment, replyToReply)
    }

    // ==================== 值类型 ====================

    data class LikeStatus(val status: Boolean, val isUpdateLike: Boolean = false)
    /**
     * The second flag has the same role as in LikeStatus: it marks a change made by this screen's
     * own toggle.
     */
    data class CollectionStatus(val status: Boolean, val isUpdateCollection: Boolean = false)

    // ==================== Sealed Class ====================

    sealed class NoteDetailsPageState {
        /**
         * Details can be null here when setup got none; currentDetails then returns null and the
         * toggles do nothing.
         */
        data class Loading(val details: NoteDetailsEntity?) : NoteDetailsPageState()
        data class Success(val details: NoteDetailsEntity) : NoteDetailsPageState()
        /**
         * True when the server answered with the response code that requestNoteData checks for;
         * network errors always give false.
         */
        data class Error(val isContentDoesNotExist: Boolean) : NoteDetailsPageState()
    }

    sealed class NoteDetailsUiEvent {
        data object Finish : NoteDetailsUiEvent()
        /**
         * Emitted by checkAndScrollToComment when the screen should jump to the comments.
         */
        data object CommentMode : NoteDetailsUiEvent()
        data object CommentSuccess : NoteDetailsUiEvent()
        data object HideComment : NoteDetailsUiEvent()
    }

    /**
     * 修改可见性（私密/公开）
     */
    fun updateNoteVisibility(isVisible: Boolean) {
        // The details object in Loading or Success is changed in place; no new page state is
        // posted. Error states are left alone.
        viewModelScope.launch {
            try {
                // 1 公开，2 私密
                val visibilityStatus = if (isVisible) 1 else 2
                val response = communityApi.noteVisibleStatus(noteId, visibilityStatus)

                if (!response.isSuccess()) {
                    DynaToast.show(response.message.ifEmpty("修改失败"))
                    return@launch
                }

                DynaToast.show("修改成功")

                val currentState = _noteDetailsPageStatus.value
                when (currentState) {
                    is NoteDetailsPageState.Success -> currentState.details.apply {
                        updatePublicStatus(isVisible)
                    }
                    is NoteDetailsPageState.Loading -> currentState.details?.apply {
                        updatePublicStatus(isVisible)
                    }
                    else -> { /* do nothing */ }
                }

                NoteFeedRefreshHelper.onMineNoteStatusChanged()

            } catch (e: Exception) {
                DynaLog.e("修改可见性失败", e)
                DynaToast.show("修改失败")
            }
        }
    }

    /**
     * On success the counts are applied and broadcast, the owner's follow status is stored, and
     * Success is posted. A target comment then arms the comment-mode jump. Any other response
     * code, or an exception, posts Error.
     */
    private fun requestNoteData() {
        viewModelScope.launch {
            try {
                val response = communityApi.noteDetails(noteId)
                if (response.isSuccess()) {
                    val data = response.data
                    updateNoteCounts(data, true)
                    data.owner?.let { owner ->
                        // 统一更新关注状态
                        FollowStatusManager.setUserFollowStatus(owner.id, owner.relationStatus)
                    }
                    _noteDetailsPageStatus.value = NoteDetailsPageState.Success(data)

                    if (!targetCommentId.isNullOrEmpty()) {
                        pendingScrollToComment = true
                    }
                    checkAndScrollToComment()

                    DynMethodChannel.instance().trackClick("105", noteId)
                } else {
                    // Only this one code marks the content as missing; every other failure shows a
                    // generic error.
                    val isDeleted = response.code == "B82003"
                    _noteDetailsPageStatus.value = NoteDetailsPageState.Error(isDeleted)
                }
            } catch (e: Exception) {
                DynaLog.e("获取详情报错", e)
                _noteDetailsPageStatus.value = NoteDetailsPageState.Error(false)
            }
        }
    }

    /**
     * When details are already shown, this refetches quietly instead of going back to Loading;
     * otherwise the details passed to setup are shown while loading.
     */
    fun loadNote() {
        val currentState = _noteDetailsPageStatus.value
        // 无缓存时显示 Loading 状态
        if (currentState !is NoteDetailsPageState.Success) {
            _noteDetailsPageStatus.value = NoteDetailsPageState.Loading(initDetails)
            updateNoteCounts(initDetails)
        }
        requestNoteData()
    }

    /**
     * Set in updateNoteCounts from the owner ID check.
     */
    private var isMineNote: Boolean = false

    /**
     * The default payload is built at call time, so it carries the current noteId and contentType.
     */
    fun trackClick(
        btnName: String,
        popName: String? = null,
        extraProperty: Map<String, String>? = null,
        contentInfo: AnalyticsContentInfoProperty = AnalyticsContentInfoProperty(
            null,
            noteId,
            contentType,
            null,
            null,
            null,
            null
        )
    ) {
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("笔记底层页"),
            contentInfo,
            AnalyticsClickType.ButtonClick,
            btnName,
            popName,
            null,
            null,
            extraProperty
        )
    }

    /**
     * Fires at most once until resetAndReloadNote clears jumpToComment. The flags change before
     * the 200 ms delay, so a second call during the wait returns early.
     */
    internal fun checkAndScrollToComment() {
        viewModelScope.launch {
            if (!pendingScrollToComment || jumpToComment) return@launch
            val currentState = _commentListState.value
            val detailsState = _noteDetailsPageStatus.value
            // Waits for both parts to be ready: the first comment load must be done and the
            // details must be in Success. An early return leaves the pending flag set for the next
            // call.
            if (currentState.isLoading || detailsState !is NoteDetailsPageState.Success) return@launch
            jumpToComment = true
            pendingScrollToComment = false
            delay(200)
            // 通知 UI 进入评论模式
            _uiEvent.emit(NoteDetailsUiEvent.CommentMode)
        }
    }

    companion object {
        /**
         * Prefix of relationSource; the note ID is added after a dot.
         */
        private const val RELATION_SOURCE_PREFIX = "native.noteDetail"
    }
}
