/*
 * Runs the screen where a user writes a new note or edits an existing one: title, body text, up to
 * 6 images, up to 12 records, an optional topic and an optional record store, plus a privacy
 * status. Selections live in viewModel.retainedState, so a recreated activity only redraws them,
 * while the first creation fills them from intent extras, a local draft or server details.
 * Publishing runs checkPublishParams, showPublishDialog and startPublish. When local images exist,
 * an upload-URI request comes back through ossUriState to uploadImages, and only then does
 * publishNote send the request, whose result reaches publishSuccess through publishState. The
 * topic and record-store chips appear in the order the user picked them, tracked in metaOrderSeq,
 * and that same order is sent to the server as relateTypeOrder and saved in drafts.
 */
package com.solnodex.symphony.note.publish

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.LineHeightSpan
import android.view.TouchDelegate
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.NetworkResult
import com.solnodex.common.ui.R
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.extensions.isFileExists
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.image.upload.ImageUploadHelper
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R as AppR
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.NoteImage
import com.solnodex.symphony.common.data.solnodex.bean.NotePublish
import com.solnodex.symphony.common.data.solnodex.bean.NotePublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.toast.style.SuccessToastStyle
import com.solnodex.symphony.databinding.ActivityNotePublishBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.imagepicker.PhotoPickerLauncher
import com.solnodex.symphony.imagepicker.registerPhotoPicker
import com.solnodex.symphony.note.details.NoteDetailsViewModel
import com.solnodex.symphony.note.feed.NoteFeedRefreshHelper
import com.solnodex.symphony.note.helper.NoteDataRefreshHelper
import com.solnodex.symphony.note.publish.adapter.AlbumPreviewAdapter
import com.solnodex.symphony.note.publish.adapter.ImageDragCallback
import com.solnodex.symphony.note.publish.adapter.ImagePreviewAdapter
import com.solnodex.symphony.note.publish.helper.CacheData
import com.solnodex.symphony.note.publish.helper.NoteDraftCacheHelper
import com.solnodex.symphony.note.publish.helper.NotePublishUiHelper
import com.solnodex.symphony.note.publish.view.KeyboardAwareScrollView
import com.solnodex.symphony.note.topic.TopicSelectListActivity
import com.solnodex.symphony.oss.image.OssImageUploadHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.web.StartNotePublishForResult
import com.solnodex.symphony.web.StartRecordStoreSelectionForResult
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Objects

/**
 * Activity for composing or editing a note; it also implements MinibarContainer, and all
 * persistent selections are read through the view model's retainedState rather than stored in the
 * activity itself.
 */
@AndroidEntryPoint // 启用 Hilt 依赖注入
class NotePublishActivity : Hilt_NotePublishActivity<ActivityNotePublishBinding>(),
    MinibarContainer {

    /**
     * Intent extra keys, the entry points that build launch intents, and the selection and length
     * limits used across the screen.
     */
    companion object {

        /**
         * Minimum height in dp that resetContentMinHeightForCurrentImages gives the body input
         * whenever images or meta chips are redrawn.
         */
        private const val CONTENT_INPUT_MIN_HEIGHT_DP = 44
        /**
         * Horizontal margin on each side of the meta chip row, used only to estimate the row width
         * before publishMetaFlow has been measured.
         */
        private const val PUBLISH_META_HORIZONTAL_MARGIN_DP = 28
        /**
         * createIntent and withRouteEntryVerification write this key with ENTRY_VERIFICATION_TOKEN
         * into every intent or bundle they produce.
         */
        private const val KEY_ENTRY_VERIFICATION = "notePublishEntryVerification"
        private const val ENTRY_VERIFICATION_TOKEN = "notePublishEntryVerified"
        const val KEY_NOTE_ID = "noteId"
        private const val KEY_ALBUM_ID = "albumId"
        const val KEY_TOPIC_ID = "topicId"
        const val KEY_TOPIC_TITLE = "topicTitle"
        const val KEY_TOPIC_TITLE_PREFIX = "topicTitlePrefix"
        /**
         * publishSuccess compares this extra's value with FROM_TOPIC_DETAIL and
         * FROM_H5_PUBLISH_NOTE to choose between returning a result and opening the main feed.
         */
        const val KEY_FROM = "form"
        const val FROM_TOPIC_DETAIL = "topicDetail"
        const val FROM_H5_PUBLISH_NOTE = "h5PublishNote"
        private const val KEY_RECORD_STORE_ID = "recordStoreId"
        private const val KEY_RECORD_STORE_TITLE = "recordStoreTitle"
        private const val KEY_H5_PUBLISH_CALLBACK_METHOD = "h5PublishCallbackMethod"
        private const val KEY_PRESELECTED_IMAGE_PATH = "preselectedImagePath"
        private const val KEY_PRESELECTED_IMAGE_PATHS = "preselectedImagePaths"
        private const val KEY_PRESELECTED_IMAGE_URL = "preselectedImageUrl"
        private const val KEY_PRESELECTED_IMAGE_URLS = "preselectedImageUrls"

        /**
         * Builds the launch intent and writes only the extras that are non-null. The two list
         * extras are written only when non-empty and are copied into ArrayList because
         * putStringArrayListExtra takes that type. A single path and a path list may both be
         * given, and routeStringList later merges them.
         */
        fun createIntent(
            context: Context,
            noteId: String? = null,
            albumId: String? = null,
            topicId: String? = null,
            topicTitle: String? = null,
            from: String? = null,
            topicTitlePrefix: String? = null,
            recordStoreId: String? = null,
            recordStoreTitle: String? = null,
            h5PublishCallbackMethod: String? = null,
            preselectedImagePath: String? = null,
            preselectedImagePaths: List<String>? = null,
            preselectedImageUrl: String? = null,
            preselectedImageUrls: List<String>? = null
        ): Intent = Intent(context, NotePublishActivity::class.java).apply {
            noteId?.let { putExtra(KEY_NOTE_ID, it) }
            albumId?.let { putExtra(KEY_ALBUM_ID, it) }
            topicId?.let { putExtra(KEY_TOPIC_ID, it) }
            topicTitle?.let { putExtra(KEY_TOPIC_TITLE, it) }
            from?.let { putExtra(KEY_FROM, it) }
            topicTitlePrefix?.let { putExtra(KEY_TOPIC_TITLE_PREFIX, it) }
            recordStoreId?.let { putExtra(KEY_RECORD_STORE_ID, it) }
            recordStoreTitle?.let { putExtra(KEY_RECORD_STORE_TITLE, it) }
            h5PublishCallbackMethod?.let { putExtra(KEY_H5_PUBLISH_CALLBACK_METHOD, it) }
            preselectedImagePath?.let { putExtra(KEY_PRESELECTED_IMAGE_PATH, it) }
            preselectedImagePaths?.takeIf { it.isNotEmpty() }?.let {
                putStringArrayListExtra(KEY_PRESELECTED_IMAGE_PATHS, ArrayList(it))
            }
            preselectedImageUrl?.let { putExtra(KEY_PRESELECTED_IMAGE_URL, it) }
            preselectedImageUrls?.takeIf { it.isNotEmpty() }?.let {
                putStringArrayListExtra(KEY_PRESELECTED_IMAGE_URLS, ArrayList(it))
            }
            // The verification token is written on every intent, whatever other extras are
            // present.
            putExtra(KEY_ENTRY_VERIFICATION, ENTRY_VERIFICATION_TOKEN)
        }

        /**
         * Returns without starting anything when AccountLoginGate reports that login is required.
         * Unlike createIntent, this only forwards the single-image extras and no H5 callback
         * method.
         */
        fun start(
            context: Context,
            noteId: String? = null,
            albumId: String? = null,
            topicId: String? = null,
            topicTitle: String? = null,
            from: String? = null,
            topicTitlePrefix: String? = null,
            recordStoreId: String? = null,
            recordStoreTitle: String? = null,
            preselectedImagePath: String? = null,
            preselectedImageUrl: String? = null
        ) {
            if (AccountLoginGate.isLoginRequired(context)) return
            context.startActivity(
                createIntent(
                    context = context,
                    noteId = noteId,
                    albumId = albumId,
                    topicId = topicId,
                    topicTitle = topicTitle,
                    from = from,
                    topicTitlePrefix = topicTitlePrefix,
                    recordStoreId = recordStoreId,
                    recordStoreTitle = recordStoreTitle,
                    preselectedImagePath = preselectedImagePath,
                    preselectedImageUrl = preselectedImageUrl
                )
            )
        }

        /**
         * Copies the incoming bundle with the Bundle copy constructor so the caller's bundle is
         * not changed, then adds the token. A null bundle yields a new bundle that holds only the
         * token.
         */
        internal fun withRouteEntryVerification(bundle: Bundle?): Bundle =
            bundle?.let(::Bundle)?.apply {
                putString(KEY_ENTRY_VERIFICATION, ENTRY_VERIFICATION_TOKEN)
            } ?: Bundle().apply {
                putString(KEY_ENTRY_VERIFICATION, ENTRY_VERIFICATION_TOKEN)
            }

        // 限制记录选择
        private const val MAX_SELECT_ALBUM_SIZE = 12
        // 图片选择数量
        private const val MAX_SELECT_IMAGE_SIZE = 6

        // 最大内容长度
        private const val MAX_CONTENT_LENGTH = 1000

        // 限制标题长度
        private const val MAX_TITLE_LENGTH = 20
        /**
         * Width of the tap strip at the right edge of a selected topic or record-store chip, which
         * updateCloseTouchDelegate routes to that chip's delete icon.
         */
        private const val SELECTED_META_CLOSE_TOUCH_WIDTH_DP = 32
    }

    /**
     * Activity-scoped view model. It outlives configuration changes, which is why initView checks
     * retainedState.initialized before loading any initial content again.
     */
    internal val viewModel: NotePublishViewModel by viewModels()
    private val retainedState
        get() = viewModel.retainedState
    /**
     * Filled by startPublish with the images that still have a local path and no uploaded url;
     * uploadImages sends exactly this list.
     */
    private val localSelectedImages get() = retainedState.localSelectedImages

    /**
     * Maps a PublishMetaType cacheKey to a sequence number, where a smaller number means the chip
     * was selected earlier; currentMetaOrder sorts by it.
     */
    private val metaOrderSeq get() = retainedState.metaOrderSeq
    /**
     * Next sequence number that onMetaSelected hands out; seedMetaOrder resets it to the number of
     * seeded entries so later picks sort after them.
     */
    private var metaSeqCounter: Long
        get() = retainedState.metaSeqCounter
        set(value) {
            retainedState.metaSeqCounter = value
        }

    /**
     * Activity result launchers must be registered before the activity is started, so the picker
     * is created at field initialization.
     */
    private val photoPicker: PhotoPickerLauncher = registerPhotoPicker()

    // ==================== Intent 参数 ====================
    private val noteId: String? by lazy { intent.getStringExtra(KEY_NOTE_ID) }
    private val albumId: String? by lazy { intent.getStringExtra(KEY_ALBUM_ID) }
    private val topicId: String? by lazy { intent.getStringExtra(KEY_TOPIC_ID) }
    private val topicTitle: String? by lazy { intent.getStringExtra(KEY_TOPIC_TITLE) }
    private val topicTitlePrefix: String? by lazy { intent.getStringExtra(KEY_TOPIC_TITLE_PREFIX) }
    private val recordStoreId: String? by lazy { intent.getStringExtra(KEY_RECORD_STORE_ID) }
    private val recordStoreTitle: String? by lazy { intent.getStringExtra(KEY_RECORD_STORE_TITLE) }
    private val h5PublishCallbackMethod: String? by lazy {
        intent.getStringExtra(KEY_H5_PUBLISH_CALLBACK_METHOD)
    }
    /**
     * Merged list of local image paths from the list extra and then the single extra, each
     * trimmed, with blank entries dropped.
     */
    private val preselectedImagePaths: List<String> by lazy {
        routeStringList(KEY_PRESELECTED_IMAGE_PATHS, KEY_PRESELECTED_IMAGE_PATH)
    }
    private val preselectedImageUrls: List<String> by lazy {
        routeStringList(KEY_PRESELECTED_IMAGE_URLS, KEY_PRESELECTED_IMAGE_URL)
    }
    private val from: String? by lazy { intent.getStringExtra(KEY_FROM) }
    private val selectedAlbums get() = retainedState.selectedAlbums
    internal val selectedImages get() = retainedState.selectedImages
    private val submittedRecordStoreId get() = retainedState.submittedRecordStoreId
    private var isUseDraft
        get() = retainedState.isUseDraft
        private set(value) {
            retainedState.isUseDraft = value
        }
    private var viewStatus
        get() = retainedState.viewStatus
        private set(value) {
            retainedState.viewStatus = value
        }
    /**
     * Set from the body watcher to length > 0 and is the only input that updatePublishButtonState
     * passes on; whitespace-only text still counts as valid here.
     */
    private var isContentValid = false               // 内容是否有效

    /**
     * Three-column grid for the image previews; updateImages sets spanCount back to 3 on every
     * redraw.
     */
    private val imageLayoutManager by lazy { GridLayoutManager(this, 3) }  // 使用GridLayoutManager并设置为3列

    // 图片预览适配器
    private val imageAdapter: ImagePreviewAdapter by lazy { ImagePreviewAdapter() }
    private val albumAdapter: AlbumPreviewAdapter by lazy { AlbumPreviewAdapter() }

    /**
     * Lazy because binding can only be used after the activity has inflated its layout.
     */
    private val uiHelper by lazy { NotePublishUiHelper(this, binding) }
    /**
     * The last record-offline dialog shown; its confirm action dismisses it through this field.
     */
    private var dialog: DialogFragment? = null
    /**
     * Progress callback returned by uiHelper.showPublishDialog. It receives upload progress, then
     * 99 just before the publish request and 100 on success.
     */
    private var updatePublishProgress: ((Int) -> Unit)? = null
    /**
     * Draft storage created on first use with the user id current at that moment.
     */
    private val draftHelper by lazy { NoteDraftCacheHelper(this, AccountProfileProvider.userIdString) }
    /**
     * Job that copies freshly picked images. While it is active, both the picker and publishing
     * refuse with a "preparing images" toast.
     */
    private var compressedJob: Job? = null
    /**
     * checkPublishParams refuses to publish while this flag is true.
     */
    private var exceedMaximumLength = false
    /**
     * Follows the IME insets. When true, back and the start of a scroll only close the keyboard.
     */
    private var isKeyboardVisible = false

    // =============== ActivityResult 注册 =====================
    // 选唱片
    private val recordPickerLauncher =
        registerForActivityResult(StartFlutterActivityForResult()) { result ->
            val albums =
                FlutterActivityStartConfig.RecordSelectConfig.parseResult(result) ?: return@registerForActivityResult
            selectedAlbums.clear()
            setRecordPickResult(albums, true)
        }
    /**
     * A null result, for example a cancelled page, keeps the current store. Assigning through the
     * property setter also records the meta order and redraws the chip.
     */
    private val recordStoreSelectionLauncher =
        registerForActivityResult(StartRecordStoreSelectionForResult()) { result ->
            result ?: return@registerForActivityResult
            selectedRecordStore = SelectedRecordStore(result.storeId, result.storeTitle)
        }

    /**
     * Page name reported with analytics events.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("笔记发布页")
    override val analyticsContentInfo: AnalyticsContentInfoProperty = AnalyticsContentInfoProperty.default

    // ================ 页面生命周期相关 ======================

    override fun onCreate(savedInstanceState: Bundle?) {
        validateControlledEntryInDebug()
        super.onCreate(savedInstanceState)
    }

    /**
     * Listeners and click handlers are bound on every creation because the views are new each
     * time. The rest splits on whether retained state was already initialized, which stops a
     * recreated activity from adding drafts, route images or albums a second time.
     */
    override fun initView() {
        initToolbar()
        initInputListeners()
        updatePublishButtonState()
        initImagePreview()
        initBottomBar()
        initKeyboardListener()
        initPublishButton()

        val hadInitialized = retainedState.initialized
        // Passes true only on the first creation, so the topic from the intent is applied once and
        // is not reapplied over a user's later change.
        observeTopicState(!hadInitialized)

        // Recreated activity: every selection is already in retainedState, so this branch only
        // redraws and reattaches observers.
        if (hadInitialized) {
            uiHelper.updatePrivacyUI(viewStatus)
            initRecordStoreState()
            updateImages()
            updateAlbums()
            observePublishState()
            return
        }

        val routeRecordStore = this.routeRecordStore
        // Assigned straight to retainedState instead of through the selectedRecordStore setter, so
        // the meta order is recorded by hand on the next line before initRecordStoreState redraws.
        retainedState.selectedRecordStore = routeRecordStore
        onMetaSelected(PublishMetaType.RECORD_STORE, routeRecordStore != null)
        initRecordStoreState()

        // 没有路由素材时才读取全局自动草稿。
        val hasExternalPublishPayload =
            albumId?.isNotBlank() == true ||
                (topicId?.isNotBlank() == true && topicTitle?.isNotBlank() == true) ||
                routeRecordStore != null ||
                hasPreselectedImages()
        // 编辑已有笔记时直接使用服务端详情，不需要读取本地新建草稿。
        val initCache = if (isEditMyNote() || hasExternalPublishPayload) {
            null
        } else {
            draftHelper.getData()
        }
        // A null cache makes initNoteCache return at once, so isUseDraft stays false.
        initNoteCache(initCache)

        // Appended after any draft images; in practice a draft is never loaded together with
        // preselected images, because those count as a payload.
        initPreselectedImages()

        // 设置viewModel中的值
        var mNoteId = noteId ?: ""
        // Album ids for the view model to load: the draft's ids when no payload is present,
        // otherwise the single route albumId, otherwise none. Example: albumId "a1" with no draft
        // gives listOf("a1"). Loaded albums come back through loadAlbum to setRecordPickResult.
        val relateAlbumIds = when {
            !hasExternalPublishPayload && !initCache?.noteAlbumIds.isNullOrEmpty() -> initCache?.noteAlbumIds
            albumId.isNullOrEmpty().not() -> listOf(albumId ?: "")
            else -> null
        }
        // An empty string is passed when no note id was given, that is, when creating a new note.
        viewModel.setup(mNoteId, relateAlbumIds)
        // Called only after first-run content is in place, just before the publish observers are
        // attached.
        viewModel.markPublishUiInitialized()

        observePublishState()
    }

    private fun validateControlledEntryInDebug() {
    }

    override fun onResume() {
        super.onResume()
        // Drops images that have no uploaded url and whose local file no longer exists, then
        // redraws, each time the page returns to the foreground.
        removeNotExistFiles()
    }

    override fun initData() {
    }

    private fun initToolbar() {
        binding.titleBar.setBackClick { backClick() }
        // The system back action and the title-bar back button both go through backClick.
        onBackPressedDispatcher.addCallback(this) {
            backClick()
        }
    }

    /**
     * Priority order: an open keyboard is closed first, then the save-draft dialog appears if
     * anything was entered, and only an empty page finishes straight away.
     */
    private fun backClick() {
        when {
            isKeyboardVisible -> {
                hideKeyboard(currentFocus)
            }
            exitShowDialog() -> {
                showExitDialog()
            }
            else -> {
                finish()
            }
        }
    }

    private fun hasPreselectedImages(): Boolean {
        return !preselectedImagePaths.isNullOrEmpty() || !preselectedImageUrls.isNullOrEmpty()
    }

    /**
     * 是否需要显示弹窗
     */
    private fun exitShowDialog(): Boolean {
        // Trimmed, so a title or body made only of whitespace counts as empty.
        val noteTitle = binding.etTitle.text.toString().trim()
        val noteContent = binding.etContent.text.toString().trim()

        // The page counts as empty only when title, body, albums, record store, images and topic
        // are all absent. If that empty page had come from a draft, the draft is deleted so it is
        // not restored next time.
        if (noteTitle.isEmpty() && noteContent.isEmpty() &&
            selectedAlbums.isEmpty() && selectedRecordStore == null &&
            selectedImages.isEmpty() && viewModel.notTopics.value == null ) {

            if (isUseDraft) {
                // 删除本地缓存内容
                draftHelper.deleteCache()
            }
            return false
        }
        return true
    }

    private fun showExitDialog() {
        // The cancel button is labeled "save" and the confirm button "don't save", so onCancel
        // stores the draft and onConfirm discards it.
        DynaDialogHelper.createConfirmCancelDialog(
            title = "是否保存草稿",
            message = "下次进入会恢复本次编辑内容",
            cancelText = "保存",
            confirmText = "不保存",
            onConfirm = {
                if (isUseDraft) {
                    // 已使用草稿，直接退出并删除草稿，清除图片缓存
                    draftHelper.deleteCache()
                    // The image cache is cleared only when this session started from a draft.
                    ImageUploadHelper.clearCache()
                }
                finish()
                trackClickAction(
                    AnalyticsCardInfoProperty.default,
                    AnalyticsContentInfoProperty.default,
                    AnalyticsClickType.ButtonClick,
                    "不保留草稿"
                )
            },
            onCancel = {
                draftHelper.saveData(
                    noteId ?: "",
                    selectedImages,
                    selectedAlbums.map { it.entityId ?: "" },
                    binding.etTitle.text.toString().takeIf { it.isNotBlank() } ?: "",
                    binding.etContent.text.toString().takeIf { it.isNotBlank() } ?: "",
                    viewStatus,
                    viewModel.notTopics.value?.topicId,
                    viewModel.notTopics.value?.topicTitle,
                    viewModel.notTopics.value?.titlePrefix,
                    selectedRecordStore?.storeId,
                    selectedRecordStore?.storeTitle,
                    buildPublishMetaOrderKeys()
                )
                finish()
                trackClickAction(
                    AnalyticsCardInfoProperty.default,
                    AnalyticsContentInfoProperty.default,
                    AnalyticsClickType.ButtonClick,
                    "保留草稿"
                )
            }
        ).show(supportFragmentManager, "exit_dialog")
    }

    private fun initInputListeners() {
        // 标题输入限制
        binding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Counts code points, so a character made of a surrogate pair counts as one toward
                // the 20-character limit.
                val titleLength = s?.toString()?.codePointCount(0, s.length) ?: 0
                if (titleLength > MAX_TITLE_LENGTH) {
                    // Removing a character re-enters afterTextChanged. Example: 21 code points
                    // lead to a deletion, the nested call sees 20 and shows "20/20" in the else
                    // branch.
                    s?.delete(s.length - 1, s.length)
                    DynaToast.show("您编辑的内容，已超出字数限制")
                } else {
                    binding.tvTitleLimit.text = "$titleLength/$MAX_TITLE_LENGTH"
                    updatePublishButtonState()
                }
            }
        })

        // The title counter is shown only while the title field has focus.
        binding.etTitle.setOnFocusChangeListener { _, hasFocus ->
            binding.tvTitleLimit.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }


        // 内容输入限制
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Spacing is rebuilt before the length check on every edit, around the current
                // cursor.
                applyParagraphSpacing(s, binding.etContent.selectionStart)
                val length = s?.length ?: 0
                // The body limit counts UTF-16 units, unlike the title. Overflow is cut back to
                // 1000, and that deletion re-runs the watcher, which then updates the counter.
                if (length > MAX_CONTENT_LENGTH) {
                    s?.delete(MAX_CONTENT_LENGTH, s.length)
                    DynaToast.show("您编辑的内容，已超出字数限制")
                } else {
                    binding.tvContentCountBar.text = length.toString()
                    // The counter bar appears from 970 characters on; for example, 975 shows it
                    // and 969 hides it.
                    binding.llCountBar.visibility = if (length >= MAX_CONTENT_LENGTH - 30) View.VISIBLE else View.GONE
                    isContentValid = length > 0
                    updatePublishButtonState()
                    ensureCursorVisible()
                }
            }
        })

        // 段落间距跟随选区变化，避免已有段落在新增回车后残留旧标记。
        binding.etContent.onSelectionChangedListener = { _, _ ->
            applyParagraphSpacing(binding.etContent.text, binding.etContent.selectionStart)
        }

        // The IME "next" action on the title moves focus into the body; any other action returns
        // false and keeps its default handling.
        binding.etTitle.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    binding.etContent.requestFocus()
                    true
                }
                else -> false
            }
        }

        // The empty album placeholder opens the same record picker as the add buttons.
        binding.albumPreview.clEmpty.bindViewTouchAlpha()
        binding.albumPreview.clEmpty.onClickWithDebounce {
            startPickRecord()
        }
    }

    /**
     * Removes every paragraph span and puts one on each newline, except the newline that ends the
     * paragraph holding the cursor. Example: in "ab\ncd\nef" with the cursor at 4, the newline at
     * 2 gets a span, while the one at 5 ends the paragraph 3..5 that holds the cursor and gets
     * none.
     */
    private fun applyParagraphSpacing(text: Editable?, selectionStart: Int) {
        text ?: return
        val length = text.length
        if (length == 0) return

        // Clearing first stops spans from piling up, since this runs on every edit and every
        // selection change.
        text.getSpans(0, length, ParagraphSpacingSpan::class.java).forEach(text::removeSpan)
        val spacing = 12.dpInt
        // Clamping turns a selection of -1, meaning no selection, into offset 0 and keeps stale
        // offsets inside the text.
        val cursorOffset = selectionStart.coerceIn(0, length)
        var paragraphStart = 0

        // 光标所在段落末尾的换行不添加段落间距。
        for (index in 0 until length) {
            if (text[index] != '\n') continue
            // The range includes the newline's own index, so a cursor placed just before a newline
            // still belongs to that paragraph, while a cursor just after it belongs to the next.
            val cursorIsInParagraph = cursorOffset in paragraphStart..index
            if (!cursorIsInParagraph) {
                // The span covers only the newline character, so only the line that ends with it
                // gets taller.
                text.setSpan(
                    ParagraphSpacingSpan(spacing),
                    index,
                    index + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            paragraphStart = index + 1
        }
    }

    /**
     * Entries from the list extra come first and the single extra last. Values are trimmed, blanks
     * are dropped and duplicates are kept.
     */
    private fun routeStringList(listKey: String, singleKey: String): List<String> {
        val values = mutableListOf<String>()
        intent.getStringArrayListExtra(listKey)?.map(String::trim)
            ?.filter(String::isNotEmpty)
            ?.let(values::addAll)
        intent.getStringExtra(singleKey)?.trim()
            ?.takeIf(String::isNotEmpty)
            ?.let(values::add)
        return values
    }

    /**
     * A store from the intent is used only when both its id and its title are non-blank.
     */
    private val routeRecordStore: SelectedRecordStore?
        get() {
            val id = recordStoreId
            val title = recordStoreTitle
            return if (id.isNullOrBlank() || title.isNullOrBlank()) null
            else SelectedRecordStore(storeId = id, storeTitle = title)
        }
    /**
     * Uses the measured row width once publishMetaFlow has been laid out. Before that, the width
     * is 0, so the screen width minus both margins is used, never below 0.
     */
    private val publishMetaRowAvailableWidth: Int
        get() {
            val width = binding.publishMetaFlow.width
            if (width > 0) return width
            return (resources.displayMetrics.widthPixels - PUBLISH_META_HORIZONTAL_MARGIN_DP.dpInt * 2)
                .coerceAtLeast(0)
        }

    private fun initPublishButton() {
        // One handler serves the title-bar slot and the bottom button. It only proceeds when
        // validation passes, and it opens the progress dialog before publishing starts so the
        // upload progress has somewhere to go.
        val onPublishClick: (View) -> Unit = {
            if (checkPublishParams()) {
                showPublishDialog()
                startPublish()
                val typesChangeString = buildPublishTypesChange()
                val property: Map<String, String> = if (!typesChangeString.isNullOrEmpty()) {
                    mapOf("types_change" to typesChangeString)
                } else {
                    emptyMap()
                }
                trackClickAction(
                    AnalyticsCardInfoProperty.default,
                    AnalyticsContentInfoProperty.default,
                    AnalyticsClickType.ButtonClick,
                    "发布",
                    extraProperty = property
                )
            }
        }
        // The title-bar button is shown only while the keyboard is open, as
        // handleKeyboardVisibilityChanged sets; otherwise the bottom button is used.
        binding.titleBar.setRightSlot1(TextElement(
            "发布",
            style = TextElement.TextStyle.BUTTON,
            onClick = onPublishClick
        ))
        binding.btnPublishBottom.onClickWithDebounce(onClick = onPublishClick)
    }

    /**
     * Lists which optional relations are attached, joined with "、". For example, both give
     * "话题、唱片店", only a store gives "唱片店" and neither gives null, so no extra property is tracked.
     */
    private fun buildPublishTypesChange(): String? {
        val hasTopic = viewModel.notTopics.value?.topicId.isNullOrEmpty().not()
        val hasRecord = selectedRecordStore != null

        return listOfNotNull(
            "话题".takeIf { hasTopic },
            "唱片店".takeIf { hasRecord }
        ).takeIf { it.isNotEmpty() }?.joinToString("、")
    }

    /**
     * Both lists support drag reordering. The drag listeners swap the backing lists so that list
     * order, which publishNote uses for image order, matches what the user sees.
     */
    private fun initImagePreview() {
        // 图片预览适配器
        binding.rvImages.apply {
            layoutManager = imageLayoutManager
            adapter = imageAdapter

            // 设置拖拽排序
            val dragCallback = ImageDragCallback(imageAdapter)
            ItemTouchHelper(dragCallback).attachToRecyclerView(this)
        }

        // 唱片预览适配器
        binding.albumPreview.rcvAlbums.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = albumAdapter

            // 设置拖拽排序
            val dragCallback = ImageDragCallback(albumAdapter, true)
            ItemTouchHelper(dragCallback).attachToRecyclerView(this)
        }

        // 设置删除监听
        imageAdapter.setOnDeleteClickListener { position ->
            // 删除本地文件
            val deletePath = selectedImages[position].path
            ImageUploadHelper.deleteFiles(listOf(deletePath))

            // 从数据源中移除
            selectedImages.removeAt(position)
            // 更新UI
            updateImages()
            // 更新发布按钮状态
            updatePublishButtonState()
        }

        // 设置拖拽监听，同步交换数据源顺序
        imageAdapter.setOnItemDragListener { fromPosition, toPosition ->
            Collections.swap(selectedImages, fromPosition, toPosition)
        }
        // 设置添加按钮点击事件
        imageAdapter.setOnAddClickListener {
            openImagePickerFromEntry()
        }

        // 设置删除监听
        albumAdapter.setOnDeleteClickListener { position ->
            selectedAlbums.removeAt(position)
            updateAlbums()
        }
        albumAdapter.setOnAddClickListener {
            startPickRecord()
        }

        albumAdapter.setOnItemDragListener { fromPosition, toPosition ->
            Collections.swap(selectedAlbums, fromPosition, toPosition)
        }
    }

    /**
     * Only entries still waiting for upload can disappear; images that already have a url are kept
     * even without a file.
     */
    private fun removeNotExistFiles() {
        selectedImages.removeIf { info ->
            info.url.isEmpty() && !info.path.isFileExists()
        }
        updateImages()
    }

    /**
     * An empty list shows the placeholder instead of the list. Otherwise the adapter is told
     * whether an add slot may be shown, below 12 albums. After adding, the list scrolls to the
     * last adapter item. The keyboard bar entries follow the same limit.
     */
    private fun updateAlbums(fromAddAlbum: Boolean = false) {
        val canAddMoreAlbums = selectedAlbums.size < MAX_SELECT_ALBUM_SIZE
        if (selectedAlbums.isEmpty()) {
            albumAdapter.setData(emptyList())
            binding.albumPreview.rcvAlbums.visibility = View.GONE
            binding.albumPreview.clEmpty.visibility = View.VISIBLE
        } else {
            albumAdapter.setData(selectedAlbums, canAddMoreAlbums)
            binding.albumPreview.rcvAlbums.visibility = View.VISIBLE
            binding.albumPreview.clEmpty.visibility = View.GONE
            if (fromAddAlbum) {
                binding.albumPreview.rcvAlbums.scrollToPosition(albumAdapter.itemCount - 1)
            }
        }
        updateKeyboardBarEntries()
    }

    /**
     * Removes every selected album whose entity id appears in the offline list.
     */
    private fun deleteRecords(offlineList: List<String?>) {
        selectedAlbums.removeAll { offlineList.contains(it.entityId) }
        updateAlbums()
    }

    /**
     * On confirm, the dialog is dismissed and the listed records are removed from the selection;
     * until then they remain selected.
     */
    private fun showRecordOfflineDialog(offlineList: List<String?>) {
        val fragment = DynaDialogHelper.createAlertDialog(
            "唱片下线通知",
            "由于部分选中唱片当前不可用，将从本条笔记已选唱片中删除",
            "确认",
            false
        ) {
            dialog?.dismissAllowingStateLoss()
            deleteRecords(offlineList)
        }
        dialog = fragment
        fragment?.show(supportFragmentManager, "record_offline_dialog")
    }

    /**
     * 初始化底部按钮
     */
    private fun initBottomBar() {
        // The keyboard-bar add-image button opens the same picker as the add slot in the image
        // grid.
        val onAddImageClick: (View) -> Unit = { openImagePickerFromEntry() }
        binding.btnAddImageKeyboard.bindViewTouchAlpha()
        binding.btnAddImageKeyboard.onClickWithDebounce(onClick = onAddImageClick)
        binding.btnAddRecordKeyboard.bindViewTouchAlpha()
        binding.btnAddRecordKeyboard.onClickWithDebounce { startPickRecord() }

        val onPrivacyClick: (View) -> Unit = {
            hideKeyboard(currentFocus)
            showPrivacyDialog()
        }
        binding.btnDone.bindViewTouchAlpha()
        binding.btnPrivacy.bindViewTouchAlpha()
        binding.btnPrivacy.onClickWithDebounce(onClick = onPrivacyClick)
        updateKeyboardBarEntries()
    }

    /**
     * 启动打开相册
     */
    private fun openImagePickerFromEntry() {
        // Opening the picker again while picked images are still being copied is refused.
        if (compressedJob?.isActive == true) {
            DynaToast.show("准备图片中...")
            return
        }

        hideKeyboard(currentFocus)
        checkPermissionAndOpenGallery()
    }

    /**
     * Below 12 albums the picker opens with the current ids, and its result replaces the
     * selection; at 12 it shows a limit toast instead.
     */
    private fun startPickRecord() {
        if (selectedAlbums.size < MAX_SELECT_ALBUM_SIZE) {
            recordPickerLauncher.launch(
                FlutterActivityStartConfig.RecordSelectConfig(
                    selectedIds = selectedAlbums.map { it.entityId ?: "" }
                )
            )
        } else {
            DynaToast.show("唱片关联数量已达到上限")
        }
    }

    /**
     * Appends albums. A null or empty list does nothing, which is also what a non-success album
     * load passes in. Offline records are added first and then offered for removal in the dialog.
     */
    internal fun setRecordPickResult(albums: List<RecordEntity>?, fromAddAlbum: Boolean = false) {
        if (!albums.isNullOrEmpty()) {
            // 直接添加到数据源，实际的UI更新由updateAlbums方法处理
            selectedAlbums.addAll(albums)
            updateAlbums(fromAddAlbum)

            val offlineRecords = albums.filter { it.isOffline }
            if (offlineRecords.isNotEmpty()) {
                showRecordOfflineDialog(offlineRecords.map { it.entityId })
            }
        }
    }

    private fun showRecordStoreSelector() {
        // The selection page path comes from cloud config; a blank path shows a data-error toast
        // instead of opening anything.
        val pagePath = CloudConfigHelper.recordStoreSelectionPage
        if (pagePath.isBlank()) {
            DynaToast.show(AppR.string.data_error)
            return
        }
        recordStoreSelectionLauncher.launch(pagePath)
    }

    private fun checkPermissionAndOpenGallery() {
        // Passes the current count and the maximum of 6 to the picker; the chosen URIs go to
        // compressAndAddImages.
        photoPicker.pickMulti(
            currentCount = selectedImages.size,
            maxCount = MAX_SELECT_IMAGE_SIZE
        ) { uris ->
            compressAndAddImages(uris)
        }
    }

    private fun showPrivacyDialog() {
        // The chosen status is stored in retainedState, so it survives recreation, and is then
        // reflected in the privacy UI and button state.
        uiHelper.showPrivacyDialog(viewStatus) { selectedStatus ->
            viewStatus = selectedStatus
            uiHelper.updatePrivacyUI(viewStatus)
            updatePublishButtonState()
        }
    }

    private fun initKeyboardListener() {
        binding.scContent.setOnScrollChangedListener(object : KeyboardAwareScrollView.OnScrollChangedListener {
            override fun onScrollChanged(who: ScrollView, l: Int, t: Int, oldl: Int, oldt: Int) {}
            // Starting to scroll the content closes the keyboard if it is open.
            override fun onScrollStarted() {
                if (isKeyboardVisible) {
                    hideKeyboard(currentFocus)
                }
            }
        })

        // Listens on the content root. The insets are returned unchanged, so the views below still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { _, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            handleKeyboardVisibilityChanged(imeVisible, imeHeight)
            insets
        }

        binding.btnDone.onClickWithDebounce {
            hideKeyboard(currentFocus)
        }
    }

    /**
     * Repeated inset callbacks with the same visibility are ignored. The bottom space is set to
     * the keyboard height so the content can scroll above the keyboard, and the cursor check is
     * posted so it runs after that new layout.
     */
    private fun handleKeyboardVisibilityChanged(visible: Boolean, keyboardHeight: Int) {
        if (isKeyboardVisible == visible) return
        isKeyboardVisible = visible
        binding.titleBar.getRightSlot1()?.isVisible = visible
        binding.keyboardBar.visibility = if (visible) View.VISIBLE else View.GONE
        val contentBottomSpace = binding.contentBottomSpace
        val params = contentBottomSpace.layoutParams as ConstraintLayout.LayoutParams
        params.height = if (visible) keyboardHeight else 0
        contentBottomSpace.layoutParams = params
        if (visible && binding.etContent.hasFocus()) {
            binding.scContent.post { ensureCursorVisible() }
        }

        // Only showing is animated: the bar's bottom margin grows from 0 to the keyboard height
        // while it fades in. For example, an 800 px keyboard gives a margin of 400 at value 0.5.
        // Hiding just sets the bar to GONE.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                if (visible) {
                    // 键盘显示：键盘操作栏从底部向上移动
                    val params = binding.keyboardBar.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = (keyboardHeight * value).toInt()
                    binding.keyboardBar.layoutParams = params
                    binding.keyboardBar.alpha = value
                }
            }
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * Scrolls the content just enough that the cursor's line sits above the keyboard and the
     * keyboard bar.
     */
    private fun ensureCursorVisible() {
        val cursor = binding.etContent.selectionStart
        val layout = binding.etContent.layout
        // Skips when there is no selection or the text has not been laid out yet.
        if (cursor < 0 || layout == null) return

        val line = layout.getLineForOffset(cursor)
        val cursorYInEditText = layout.getLineBottom(line)
        val editLocationOnScreen = IntArray(2)
        binding.etContent.getLocationOnScreen(editLocationOnScreen)
        val cursorYOnScreen = editLocationOnScreen[1] + cursorYInEditText

        // The keyboard height is estimated as the screen height minus the bottom of the visible
        // window frame.
        val screenHeight = resources.displayMetrics.heightPixels
        val imeHeight = Rect().also {
            window.decorView.getWindowVisibleDisplayFrame(it)
        }.let { screenHeight - it.bottom }

        val safeDistance = imeHeight + binding.keyboardBar.height
        // Example: a screen of 2400, keyboard 900, bar 120 and cursor line bottom at 1500 give an
        // overlap of 120, so the scroll is 140 px plus 10 dp of padding.
        val overlapDistance = cursorYOnScreen + safeDistance - screenHeight

        if (overlapDistance > 0) {
            val targetScrollY = overlapDistance + 20 + 10.dpInt
            binding.scContent.smoothScrollBy(0, targetScrollY)
        }
    }

    /**
     * 初始化编辑的笔记
     */
    private fun initNoteCache(cache: CacheData?) {
        // Marks the session as draft-based, which lets exit and publish paths delete the draft
        // afterwards.
        cache ?: return
        setNoteCacheDetails(cache)
        isUseDraft = true
    }

    /**
     * 设置缓存的笔记
     */
    private fun setNoteCacheDetails(details: CacheData) {
        // Empty cached strings leave the fields untouched instead of clearing them.
        if (details.noteTitle.isNotEmpty()) {
            binding.etTitle.setText(details.noteTitle)
        }
        if (details.noteContent.isNotEmpty()) {
            binding.etContent.setText(details.noteContent)
        }
        viewStatus = details.noteState
        uiHelper.updatePrivacyUI(viewStatus)

        // Cached images replace whatever was selected.
        selectedImages.clear()
        selectedImages.addAll(details.noteImages)

        updateImages()
        updateAlbums()
        // The order is seeded before the topic and store are set. onMetaSelected only adds keys
        // that are missing, so the saved order is kept; unknown keys are dropped.
        val cachedOrder = details.publishMetaOrder
            .orEmpty()
            .mapNotNull { PublishMetaType.fromCacheKey(it) }
        seedMetaOrder(cachedOrder)

        val cacheTopicId = details.topicId
        val cacheTopicTitle = details.topicTitle
        if (!cacheTopicId.isNullOrBlank() && !cacheTopicTitle.isNullOrBlank()) {
            setSelectedTopic(
                TopicData(
                    topicId = details.topicId,
                    topicTitle = details.topicTitle,
                    titlePrefix = details.titlePrefix
                )
            )
        }
        val cacheRecordStoreId = details.recordStoreId
        val cacheRecordStoreTitle = details.recordStoreTitle
        // Assigning through the setter records the meta order and redraws the store chip.
        selectedRecordStore =
            if (cacheRecordStoreId.isNullOrBlank() || cacheRecordStoreTitle.isNullOrBlank()) {
                null
            } else {
                SelectedRecordStore(cacheRecordStoreId, cacheRecordStoreTitle)
            }
    }

    /**
     * 设置服务端返回的笔记详情
     */
    private fun setNoteDetails(details: NoteDetailsEntity) {
        selectedAlbums.clear()
        selectedAlbums.addAll(
            details.records?.map { entity ->
                RecordEntity(
                    entityId = entity.entityId,
                    cover = entity.cover,
                    title = entity.title,
                    releaseYear = entity.releaseYear.default(),
                    catNoList = entity.catNoList ?: emptyList(),
                    format = entity.format,
                    action = entity.action,
                    status = entity.status
                )
            } ?: emptyList()
        )
        updateAlbums()

        val offlineRecords = selectedAlbums.filter { it.isOffline }
        if (offlineRecords.isNotEmpty()) {
            showRecordOfflineDialog(offlineRecords.map { it.entityId })
        }

        if (!details.title.isNullOrEmpty()) {
            binding.etTitle.setText(details.title)
        }
        binding.etContent.setText(details.text)
        // A missing view status falls back to 1.
        viewStatus = details.viewStatus ?: 1
        uiHelper.updatePrivacyUI(viewStatus)

        selectedImages.clear()
        // Each image is inserted at its order position, so the orders have to arrive in a sequence
        // where each is at most the current list size, such as 0, 1, 2.
        details.images?.forEach { image ->
            selectedImages.add(
                image.order ?: 0,
                UploadImageInfo(
                    url = image.url ?: "",
                    width = image.width ?: 0,
                    height = image.height ?: 0,
                    sortIndex = image.order ?: 0
                )
            )
        }

        // Chip order comes from the server's relate-type numbers; numbers with no matching
        // PublishMetaType are dropped.
        val relatedOrder = details.relateTypeOrder
            .orEmpty()
            .mapNotNull { PublishMetaType.fromRelateType(it) }
        seedMetaOrder(relatedOrder)

        // Only the first topic in the details is used.
        if (!details.topics.isNullOrEmpty()) {
            setSelectedTopic(details.topics?.get(0))
        }

        val recordStore = details.recordStore
        selectedRecordStore = if (recordStore != null) {
            val storeId = recordStore.storeId
            val storeTitle = recordStore.storeTitle
            if (!storeId.isNullOrBlank() && !storeTitle.isNullOrBlank()) {
                SelectedRecordStore(storeId, storeTitle)
            } else {
                null
            }
        } else {
            null
        }
        updateImages()
    }

    /**
     * 按用户选择的顺序展示唱片店和话题。
     */
    internal fun updatePublishMetaLayout() {
        val order = currentMetaOrder()
        rebuildPublishMetaChildren(order)

        val hasMeta = order.isNotEmpty()
        binding.publishMetaFlow.visibility = if (hasMeta) View.VISIBLE else View.GONE

        binding.publishMetaFlow.post {
            if (!hasMeta) {
                resetContentMinHeightForCurrentImages()
                return@post
            }
            updatePublishMetaTextMaxWidth()
            binding.publishMetaFlow.requestLayout()
            binding.publishMetaFlow.doOnLayout {
                resetContentMinHeightForCurrentImages()
                updateCloseTouchDelegate(binding.topicLl, binding.topicDelIv)
                updateCloseTouchDelegate(binding.recordStoreLl, binding.recordStoreDelIv)
            }
        }
    }

    /**
     * Keeps only types that are still selected and sorts them by sequence. Example: recordStore at
     * 0 and topic at 3 give [RECORD_STORE, TOPIC].
     */
    private fun currentMetaOrder(): List<PublishMetaType> =
        metaOrderSeq.entries
            .mapNotNull { (key, seq) ->
                PublishMetaType.fromCacheKey(key)
                    ?.takeIf { isMetaSelected(it) }
                    ?.let { seq to it }
            }
            .sortedBy { it.first }
            .map { it.second }

    /**
     * Both chip views come from the binding and are reused. Each is removed only if the flow
     * currently holds it, then they are added back in the given order.
     */
    private fun rebuildPublishMetaChildren(order: List<PublishMetaType>) {
        val flow = binding.publishMetaFlow
        listOf(binding.topicLl, binding.recordStoreLl).forEach {
            if (it.parent == flow) flow.removeView(it)
        }
        order.forEach { type ->
            flow.addView(
                when (type) {
                    PublishMetaType.TOPIC -> binding.topicLl
                    PublishMetaType.RECORD_STORE -> binding.recordStoreLl
                }
            )
        }
    }

    /**
     * Turns the chip order into relate-type numbers for the request, skipping a type whose id is
     * blank.
     */
    private fun buildRelateTypeOrder(): List<Int> {
        val topic = viewModel.notTopics.value
        val recordStore = selectedRecordStore
        return currentMetaOrder().mapNotNull { type ->
            when (type) {
                PublishMetaType.TOPIC -> {
                    topic?.topicId?.takeIf { it.isNotBlank() }?.let { type.relateType }
                }
                PublishMetaType.RECORD_STORE -> {
                    recordStore?.storeId?.takeIf { it.isNotBlank() }?.let { type.relateType }
                }
            }
        }
    }

    /**
     * List positions become sequence numbers, and the counter continues from the list size.
     * Example: [TOPIC, RECORD_STORE] gives 0 and 1, and the next pick gets 2.
     */
    private fun seedMetaOrder(ordered: List<PublishMetaType>) {
        metaOrderSeq.clear()
        ordered.forEachIndexed { index, type ->
            metaOrderSeq[type.cacheKey] = index.toLong()
        }
        metaSeqCounter = ordered.size.toLong()
    }

    private fun buildPublishMetaOrderKeys(): List<String> =
        currentMetaOrder().map(PublishMetaType::cacheKey)

    /**
     * Selecting a type that is already selected keeps its original sequence. Deselecting removes
     * it, so selecting it again moves it to the end. Example: with the counter at 2, picking a
     * topic assigns 2 and advances the counter to 3.
     */
    internal fun onMetaSelected(type: PublishMetaType, selected: Boolean) {
        val key = type.cacheKey
        if (selected) {
            if (key !in metaOrderSeq) metaOrderSeq[key] = metaSeqCounter++
        } else {
            metaOrderSeq.remove(key)
        }
    }

    /**
     * The order entry is recorded before setTopic, as the notTopics collector's applyTopicData
     * also records it before updatePublishMetaLayout, which reads metaOrderSeq.
     */
    private fun setSelectedTopic(topic: TopicData?) {
        onMetaSelected(PublishMetaType.TOPIC, topic != null)
        viewModel.setTopic(topic)
    }

    /**
     * Every write stores the value, records or removes the meta order, and redraws the store chip
     * and chip row.
     */
    private var selectedRecordStore: SelectedRecordStore?
        get() = retainedState.selectedRecordStore
        set(value) {
            retainedState.selectedRecordStore = value
            onMetaSelected(PublishMetaType.RECORD_STORE, value != null)
            updateRecordStoreUi()
        }

    private fun isMetaSelected(type: PublishMetaType): Boolean = when (type) {
        // The topic counts as selected whenever the view model holds a non-null topic.
        PublishMetaType.TOPIC -> viewModel.notTopics.value != null
        PublishMetaType.RECORD_STORE -> selectedRecordStore != null
    }

    private fun initRecordStoreState() {
        // The chip, the bottom-bar button and the keyboard-bar button all open the same store
        // selector and track the same click.
        val onRecordStoreClick: (View) -> Unit = {
            trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsContentInfoProperty.default,
                AnalyticsClickType.ButtonClick,
                "唱片店"
            )
            showRecordStoreSelector()
        }
        binding.recordStoreLl.onClickWithDebounce(bindTouchAlpha = true, onClick = onRecordStoreClick)
        binding.btnRecordStoreBottom.bindViewTouchAlpha()
        binding.btnRecordStoreKeyboard.bindViewTouchAlpha()
        binding.btnRecordStoreBottom.onClickWithDebounce(onClick = onRecordStoreClick)
        binding.btnRecordStoreKeyboard.onClickWithDebounce(onClick = onRecordStoreClick)
        binding.recordStoreDelIv.onClickWithDebounce(bindTouchAlpha = true) {
            // Clearing through the setter also removes the store from the chip order.
            selectedRecordStore = null
        }
        updateRecordStoreUi()
    }

    private fun updateRecordStoreUi() {
        val recordStore = selectedRecordStore
        // Keeps the meta order in step even when this redraw runs without a setter call, as it
        // does from initRecordStoreState.
        onMetaSelected(PublishMetaType.RECORD_STORE, recordStore != null)
        binding.recordStoreLl.visibility = if (recordStore == null) View.GONE else View.VISIBLE
        // The same color tints both the text and the icon: the tertiary color with no store, the
        // brand color with one.
        val storeTextColor = ContextCompat.getColor(
            this,
            if (recordStore == null) R.color.dyna_tertiary else R.color.dyna_brand2
        )
        binding.recordStoreTv.text = recordStore?.storeTitle ?: "添加音乐坐标"
        binding.recordStoreTv.setTextColor(storeTextColor)
        ImageViewCompat.setImageTintMode(binding.recordStoreIconIv, PorterDuff.Mode.SRC_IN)
        ImageViewCompat.setImageTintList(
            binding.recordStoreIconIv,
            ColorStateList.valueOf(storeTextColor)
        )
        binding.recordStoreDelIv.visibility = if (recordStore == null) View.GONE else View.VISIBLE
        updatePublishMetaLayout()
    }

    internal fun resetContentMinHeightForCurrentImages() {
        binding.etContent.minHeight = CONTENT_INPUT_MIN_HEIGHT_DP.dpInt
    }

    /**
     * Prefers the measured width, then a fixed positive layout width; MATCH_PARENT and
     * WRAP_CONTENT are negative, so they fall through. A view that is not visible counts as 0.
     */
    private fun getVisibleViewWidth(view: View): Int {
        if (view.visibility == View.VISIBLE && view.measuredWidth > 0) return view.measuredWidth
        val layoutWidth = view.layoutParams?.width ?: 0
        if (view.visibility == View.VISIBLE && layoutWidth > 0) return layoutWidth
        return 0
    }

    /**
     * Widens the delete icon's tap area to the full chip height and the right-hand 32 dp of the
     * chip. Example: on a 300 by 40 px chip where 32 dp is 96 px, the area is left 204, top 0,
     * right 300, bottom 40.
     */
    internal fun updateCloseTouchDelegate(parent: View, target: View) {
        if (target.visibility != View.VISIBLE) {
            parent.touchDelegate = null
            return
        }
        parent.doOnLayout {
            // Checked again after layout because visibility or size may have changed since the
            // call was made.
            if (target.visibility != View.VISIBLE || parent.width <= 0 || parent.height <= 0) {
                parent.touchDelegate = null
                return@doOnLayout
            }

            val closeHitRect = Rect()
            target.getHitRect(closeHitRect)
            closeHitRect.top = 0
            closeHitRect.right = parent.width
            closeHitRect.bottom = parent.height
            closeHitRect.left = (
                closeHitRect.right - SELECTED_META_CLOSE_TOUCH_WIDTH_DP.dpInt
            ).coerceAtLeast(0)
            parent.touchDelegate = TouchDelegate(closeHitRect, target)
        }
    }

    /**
     * Each chip's text may use the row width minus the chip's padding and its visible icon widths.
     * The result is kept at least 1 so a narrow row never gives a zero or negative maximum.
     */
    private fun updatePublishMetaTextMaxWidth() {
        val totalWidth = publishMetaRowAvailableWidth

        val topicTextWidth =
            totalWidth -
                binding.topicLl.paddingLeft -
                binding.topicLl.paddingRight -
                getVisibleViewWidth(binding.labelTv) -
                getVisibleViewWidth(binding.topicDelIv)
        binding.tvTopicBottom.maxWidth = topicTextWidth.coerceAtLeast(1)

        val storeTextWidth =
            totalWidth -
                binding.recordStoreLl.paddingLeft -
                binding.recordStoreLl.paddingRight -
                getVisibleViewWidth(binding.recordStoreIconIv) -
                getVisibleViewWidth(binding.recordStoreDelIv)
        binding.recordStoreTv.maxWidth = storeTextWidth.coerceAtLeast(1)
    }

    private fun initPreselectedImages() {
        // Preselected images are ignored when editing an existing note or when none were passed.
        if (isEditMyNote() || !hasPreselectedImages()) return

        // Paths whose file does not exist are skipped silently; the others are added with their
        // decoded pixel size.
        preselectedImagePaths.forEach { path ->
            if (!path.isFileExists()) return@forEach
            val (width, height) = decodeLocalImageSize(path)
            selectedImages.add(
                UploadImageInfo(
                    path = path,
                    width = width,
                    height = height
                )
            )
        }

        // Remote images are added with only their url, so their width and height stay at the
        // defaults.
        preselectedImageUrls.forEach { url ->
            selectedImages.add(UploadImageInfo(url = url))
        }

        if (selectedImages.isNotEmpty()) {
            updateImages()
            updatePublishButtonState()
        }
    }

    /**
     * inJustDecodeBounds reads only the image header. On failure BitmapFactory leaves -1 in the
     * size fields, which is clamped to 0.
     */
    private fun decodeLocalImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
    }

    /**
     * 打开这个页面是不是请求编辑的笔记
     */
    private fun isEditMyNote(): Boolean = !noteId.isNullOrEmpty()

    /**
     * 是通过H5 创建的进来
     */
    private fun isFromH5PublishNote(): Boolean =
        FROM_H5_PUBLISH_NOTE == from

    /**
     * 更新图片预览
     */
    internal fun updateImages(fromChangeImage: Boolean = false) {
        // Each redraw resets the grid to three columns with a fixed end margin and hides the
        // single-image group, so previews always show in the grid.
        imageLayoutManager.spanCount = 3
        val rvImagesLp = binding.rvImages.layoutParams as ConstraintLayout.LayoutParams
        rvImagesLp.marginEnd = 26.dp.toInt()
        binding.rvImages.layoutParams = rvImagesLp
        binding.oneImageGroup.visibility = View.GONE
        binding.rvImages.visibility = View.VISIBLE
        binding.llImages.visibility = View.VISIBLE
        // The add slot is offered only while fewer than 6 images are selected.
        imageAdapter.setData(selectedImages, selectedImages.size < MAX_SELECT_IMAGE_SIZE)
        if (fromChangeImage) {
            // 延迟滚动到底部，确保布局完成
            binding.scContent.post {
                // The scroll limit is the content height minus the viewport height; nothing
                // scrolls when the content already fits.
                val maxScroll = binding.scContent.getChildAt(0).height - binding.scContent.height
                if (maxScroll > 0) {
                    binding.scContent.smoothScrollTo(0, maxScroll)
                }
            }
        }
        // 布局稳定后重置输入框最小高度
        binding.scContent.post { resetContentMinHeightForCurrentImages() }
        updateKeyboardBarEntries()
    }

    private fun updateKeyboardBarEntries() {
        // At the image or album limit, the keyboard-bar add button and the spacer after it are
        // hidden together.
        val canAddMoreImages = selectedImages.size < MAX_SELECT_IMAGE_SIZE
        binding.btnAddImageKeyboard.visibility =
            if (canAddMoreImages) View.VISIBLE else View.GONE
        binding.spaceAfterAddImageKeyboard.visibility =
            if (canAddMoreImages) View.VISIBLE else View.GONE
        val canAddMoreAlbums = selectedAlbums.size < MAX_SELECT_ALBUM_SIZE
        binding.btnAddRecordKeyboard.visibility =
            if (canAddMoreAlbums) View.VISIBLE else View.GONE
        binding.spaceAfterAddRecordKeyboard.visibility =
            if (canAddMoreAlbums) View.VISIBLE else View.GONE
    }

    /**
     * 验证发布参数
     * @return 验证结果
     */
    private fun checkPublishParams(): Boolean {
        // 检查是否有图片正在处理
        if (compressedJob != null && compressedJob?.isActive == true) {
            DynaToast.show("准备图片中...")
            return false
        }

        if (binding.etContent.text.toString().isEmpty()) {
            var message = "内容不能为空"
            DynaToast.show(message)
            return false
        }

        if (exceedMaximumLength) {
            DynaToast.show("您编辑的内容，已超出字数限制")
            return false
        }

        val title = binding.etTitle.text.toString()
        if (binding.etContent.text.toString().trim().isEmpty() ||
            (title.isNotEmpty() && title.trim().isEmpty())
        ) {
            DynaToast.show("您编辑的笔记格式错误")
            return false
        }

        return true
    }

    /**
     * 显示发布弹窗
     */
    private fun showPublishDialog() {
        // Stores the dialog's progress callback for the upload and publish steps.
        updatePublishProgress = uiHelper.showPublishDialog()
        updatePublishButtonState()
    }

    /**
     * 更新发布按钮状态
     */
    internal fun updatePublishButtonState() {
        uiHelper.updatePublishButtonState(isContentValid)
    }

    private fun startPublish() {
        // Only images with a local path and no url need uploading. Images that got a url in an
        // earlier failed attempt are not sent again.
        localSelectedImages.clear()
        localSelectedImages.addAll(selectedImages.filter { info ->
            info.path.isNotEmpty() && info.url.isEmpty()
        })

        // 没有需要上传的本地图片
        if (localSelectedImages.isEmpty()) {
            publishNote()
            return
        }
        // Asks for as many upload targets as there are local images. The answer arrives through
        // ossUriState, which calls uploadImages.
        viewModel.generateOssUri(2, localSelectedImages.size, "jpg")
    }

    /**
     * 开始上传图片
     * @param ossResponse [OssUriResponse]
     */
    private fun uploadImages(ossResponse: OssUriResponse) {
        // On success, each returned image is matched to its selected entry by local path, given
        // the uploaded url and has its path cleared, so it no longer counts as local. The note is
        // published only after all of that.
        lifecycleScope.launch {
            OssImageUploadHelper.uploadImages(
                scope = this,
                images = localSelectedImages,
                ossResponse = ossResponse,
                onProgress = { progress ->
                    updatePublishProgress?.invoke(progress)
                },
                onComplete = { imageInfos: List<UploadImageInfo>? ->
                    if (imageInfos != null) {
                        // 更新selectedImages的url
                        imageInfos.forEach { imageInfo ->
                            selectedImages.firstOrNull { it.path == imageInfo.path }?.apply {
                                url = imageInfo.url
                                path = ""
                            }
                        }
                        // 发布笔记
                        publishNote()
                    } else {
                        // The dialog is dismissed and the toast shown on the UI thread. The
                        // selection stays as it is, so publishing again uploads only the images
                        // that still lack a url.
                        runOnUiThread {
                            // 上传失败，关闭弹窗并显示错误
                            uiHelper.dismissPublishDialog()
                            updatePublishButtonState()
                            DynaToast.show("部分图片上传失败，请重试")
                        }
                    }
                }
            )
        }
    }

    /**
     * 发布笔记
     */
    private fun publishNote() {
        // Image order is the current list position, which reflects any dragging. The field is null
        // when there are no images at all.
        val relateNoteImages = if (selectedImages.isEmpty()) null else selectedImages
            .mapIndexed { index, uploadImageInfo ->
                NoteImage(
                    url = uploadImageInfo.url,
                    order = index,
                    width = uploadImageInfo.width,
                    height = uploadImageInfo.height
                )
            }

        val mRecordStoreId = selectedRecordStore?.storeId
        // The submitted store id is kept in retained state so the H5 result after success reports
        // what was actually sent.
        setSubmittedRecordStoreId(mRecordStoreId)
        val relateTypeOrder = buildRelateTypeOrder()
        val request = NotePublishRequest(
            authCookie = AccountSessionProvider.accountSessionSnapshot.authCookie ,
            noteId = noteId,
            title = binding.etTitle.text.toString().takeIf { it.isNotEmpty() },
            relateIds = selectedAlbums.map { it.entityId ?: "" },
            text = binding.etContent.text.toString(),
            images = relateNoteImages,
            viewStatus = viewStatus,
            topicIds = listOfNotNull(viewModel.notTopics.value?.topicId),
            storeIds = mRecordStoreId?.let(::listOf).orEmpty(),
            relateTypeOrder = relateTypeOrder.takeIf { it.isNotEmpty() }
        )
        // Progress holds at 99 until the server answers; publishSuccess sets it to 100.
        updatePublishProgress?.invoke(99)
        viewModel.publishNote(request)
    }

    private fun setSubmittedRecordStoreId(value: String?) {
        retainedState.submittedRecordStoreId = value
    }

    /**
     * 观察发布相关状态
     */
    private fun observePublishState() {
        // 观察OSS URI获取状态
        viewModel.ossUriState.observe(this) { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // 直接使用泛型时，result.data 已经是 OssUriResponse 类型，无需类型转换
                    val data = result.data
                    uploadImages(data)
                }
                is NetworkResult.Error -> {
                    // 关闭发布弹窗
                    uiHelper.dismissPublishDialog()
                    DynaToast.showLong("发布失败，请重试")
                    // 恢复按钮状态
                    updatePublishButtonState()
                }
                else -> {}
            }
        }

        // 观察关联唱片加载结果
        lifecycleScope.launch {
            // A non-success album load becomes null, which setRecordPickResult ignores.
            viewModel.loadAlbum.collect { albums ->
                setRecordPickResult((albums as? ApiResult.Success)?.data)
            }
        }

        // 观察发布状态
        viewModel.publishState.observe(this@NotePublishActivity) { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // A success response can still reject the note. Listed record ids open the
                    // offline dialog, which removes those records, and offTopicIds clear the
                    // topic. In both cases the dialog closes and the user must publish again; only
                    // a clean response reaches publishSuccess.
                    val data = result.data
                    if (data.recordIds.isNullOrEmpty().not()) {
                        // 关闭发布弹窗
                        uiHelper.dismissPublishDialog()
                        // 恢复按钮状态
                        updatePublishButtonState()
                        showRecordOfflineDialog(data.recordIds ?: emptyList())
                    } else if (data.offTopicIds.isNullOrEmpty().not()) {
                        uiHelper.dismissPublishDialog()
                        updatePublishButtonState()
                        viewModel.setTopic(null)
                        DynaToast.showLong(getString(AppR.string.topic_selected_invalid))
                    } else {
                        publishSuccess(result)
                    }
                }

                is NetworkResult.Error -> {
                    // 关闭发布弹窗
                    uiHelper.dismissPublishDialog()
                    // 恢复按钮状态
                    updatePublishButtonState()
                    DynaToast.showLong(result.message.ifEmpty("发布失败，请重试"))
                }
                else -> {}
            }
        }

        // Server details are applied only when the view model says so, so they do not overwrite
        // content that is already on screen.
        viewModel.noteDetailsPageStatus.observe(this) { pageState ->
            when (pageState) {
                is NoteDetailsViewModel.NoteDetailsPageState.Success -> {
                    // 仅在需要时应用远端笔记详情。
                    if (viewModel.shouldApplyNoteDetails()) {
                        setNoteDetails(pageState.details)
                        updatePublishButtonState()
                    }
                }

                is NoteDetailsViewModel.NoteDetailsPageState.Error -> {
                    DynaToast.showLong("笔记信息获取失败，请重试")
                }
                else -> {}
            }
        }
    }

    private fun observeTopicState(initializeFromRoute: Boolean) {
        // The route topic is applied only on first creation and only when both id and title are
        // non-blank.
        if (initializeFromRoute && !topicId.isNullOrBlank() && !topicTitle.isNullOrBlank()) {
            setSelectedTopic(
                TopicData(
                    topicId = requireNotNull(topicId),
                    topicTitle = requireNotNull(topicTitle),
                    titlePrefix = topicTitlePrefix
                )
            )
        }

        binding.topicDelIv.onClickWithDebounce(bindTouchAlpha = true) {
            setSelectedTopic(null)
        }

        // The topic list returns its choice as the "selected_topic" parcelable. A cancelled or
        // empty result keeps the current topic.
        val startActivityForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == RESULT_OK) {
                    val data = activityResult.data?.getParcelableExtra<TopicData>("selected_topic")
                    if (data != null) {
                        setSelectedTopic(data)
                    }
                }
            }

        val onAddTopicClick: (View) -> Unit = {
            startActivityForResult
                .launch(Intent(this, TopicSelectListActivity::class.java))
            trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsContentInfoProperty.default,
                AnalyticsClickType.ButtonClick,
                "添加话题"
            )
        }
        binding.topicLl.onClickWithDebounce(bindTouchAlpha = true, onClick = onAddTopicClick)
        binding.btnTopicBottom.bindViewTouchAlpha()
        binding.btnTopicKeyboard.bindViewTouchAlpha()
        binding.btnTopicBottom.onClickWithDebounce(onClick = onAddTopicClick)
        binding.btnTopicKeyboard.onClickWithDebounce(onClick = onAddTopicClick)

        lifecycleScope.launch {
            // collectLatest hands every topic change to applyTopicData, including clears made
            // directly on the view model.
            viewModel.notTopics.collectLatest { topicData ->
                applyTopicData(topicData)
            }
        }
    }

    /**
     * Sets progress to 100, asks for the note details to refresh when editing, and notifies the
     * feed at once. After 200 ms it closes the dialog, shows the toast and routes. An edit
     * finishes. A topic-detail launch returns the topic and new note ids. An H5 launch returns its
     * result intent. Any other launch opens the main note feed tab and does not finish here.
     */
    private fun publishSuccess(result: NetworkResult.Success<NotePublish>) {
        updatePublishProgress?.invoke(100)

        // Captured as a local value so the delayed lambda reads this launch's note id.
        val noteId = this.noteId
        // 编辑模式下使用 noteId 刷新笔记详情
        if (!noteId.isNullOrEmpty()) {
            NoteDataRefreshHelper.refreshNoteDetails(noteId)
        }
        binding.root.postDelayed({
            // 关闭发布弹窗
            uiHelper.dismissPublishDialog()

            // 显示成功轻提示
            DynaToast.showWithStyle(
                "发布成功",
                style = SuccessToastStyle(),
                delayMillis = 200L
            )

            if (!noteId.isNullOrEmpty()) {
                finish()
            } else if (FROM_TOPIC_DETAIL == from) {
                val resultIntent = Intent().apply {
                    putExtra(KEY_TOPIC_ID, viewModel.notTopics.value?.topicId)
                    putExtra(KEY_NOTE_ID, result.data.noteId)
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            } else if (isFromH5PublishNote()) {
                setResult(
                    RESULT_OK,
                    StartNotePublishForResult.createResultIntent(
                        noteId = result.data.noteId,
                        storeId = submittedRecordStoreId,
                        methodName = h5PublishCallbackMethod
                    )
                )
                finish()
            } else {
                // 跳转到首页笔记流页签，同时带上 noteId
                MainActivity.startForNoteFeedTab(this, result.data.noteId)
            }
            // 如果使用了草稿，发布后清理缓存内容
            if (isUseDraft) {
                // 清除图片上传缓存
                ImageUploadHelper.clearCache()
                // 发布成功后删除缓存数据
                draftHelper.deleteCache()
            }
        }, 200)

        // 发布成功后通知笔记流刷新
        NoteFeedRefreshHelper.onMineNoteStatusChanged()
    }

    /**
     * 压缩选中的图片并加入已选列表
     */
    internal fun compressAndAddImages(paths: List<Uri>) {
        // The job is stored so the picker and publishing can tell that copying is still running.
        // Copied images are appended in order, and the grid scrolls to the bottom to show them.
        compressedJob = lifecycleScope.launch {
            val compressedImages = ImageUploadHelper.copyFileToInner(paths)
            selectedImages.addAll(compressedImages)
            updateImages(true)
            updatePublishButtonState()
        }
    }

    @get:ColorRes
    override val navigationBarColor: Int get() = R.color.dyna_surface_bg

    /**
     * 为以换行结尾的行增加段落间距
     */
    class ParagraphSpacingSpan(
        private val spacingPx: Int
    ) : LineHeightSpan.WithDensity {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt,
            paint: TextPaint?
        ) {
            if (end > start && text[end - 1] == '\n') {
                fm.descent += spacingPx
                fm.bottom += spacingPx
            }
        }

        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt?
        ) {
            if (text != null && fm != null && end > start && text[end - 1] == '\n') {
                fm.descent += spacingPx
                fm.bottom += spacingPx
            }
        }
    }

    /**
     * cacheKey is the key used in metaOrderSeq and in saved drafts, and relateType is the number
     * sent in and read from the server's relate-type order.
     */
    enum class PublishMetaType(
        val cacheKey: String,
        val relateType: Int
    ) {
        TOPIC(cacheKey = "topic", relateType = 124),
        RECORD_STORE(cacheKey = "recordStore", relateType = 129);

        companion object {
            /**
             * Both lookups return null for unknown values, which lets callers drop them with
             * mapNotNull.
             */
            fun fromCacheKey(key: String): PublishMetaType? =
                entries.firstOrNull { it.cacheKey == key }
            fun fromRelateType(relateType: Int): PublishMetaType? =
                entries.firstOrNull { it.relateType == relateType }
        }
    }

}
