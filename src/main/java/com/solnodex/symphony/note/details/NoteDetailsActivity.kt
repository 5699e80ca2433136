/*
 * Hosts the note details screen and connects it to NoteDetailsViewModel. The launch extras are
 * read lazily from the intent and passed once to the view model's setup when the Compose content
 * first runs; if setup returns true, the activity records a tracking event and asks the view model
 * to load the note. initData subscribes to the view model's flows: it finishes the activity on a
 * Finish event, shows the add-want guide, and shows, updates and dismisses a progress dialog while
 * publishing. Comment images picked here go to the view model, and the companion start overloads
 * write the extras that the lazy properties read back.
 */
package com.solnodex.symphony.note.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.dialog.SymphonyProgressDialog
import com.solnodex.symphony.helper.BehaviorEventHelper
import com.solnodex.symphony.imagepicker.registerPhotoPicker
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class NoteDetailsActivity : Hilt_NoteDetailsActivity(), MinibarContainer {

    // 笔记 ID，为空时取初始笔记数据中的 ID.
    private val noteId: String by lazy { intentNoteId(this@NoteDetailsActivity) }

    // 目标评论Id，可能为空.
    private val targetCommentId: String? by lazy { intentTargetCommentId(this@NoteDetailsActivity) }

    // 初始笔记数据，可能为空
    private val details: NoteDetailsEntity? by lazy { intentNoteDetails(this@NoteDetailsActivity) }

    /**
     * False when the extra is absent, which is always the case when the activity is opened through
     * the ID-only start overload.
     */
    private val startComment: Boolean by lazy { intentStartComment(this@NoteDetailsActivity) }

    private val photoPicker = registerPhotoPicker()

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("笔记底层页")

    internal val viewModel by viewModels<NoteDetailsViewModel>()

    @Composable
    override fun ComposeContent() {
        // This fallback ID is used only for tracking, and setup still gets the raw noteId. For
        // example, start(context, "", null) leaves both noteId and details empty, so id ends up as
        // "".
        val id = if (noteId.isBlank()) {
            details?.noteId.orEmpty()
        } else {
            noteId
        }
        // Keyed on Unit, so recomposition does not run setup or loadNote again.
        LaunchedEffect(key1 = Unit) {
            val isLoadNote = viewModel.setup(
                noteId = noteId,
                targetCommentId = targetCommentId,
                details = details,
                startComment = startComment,
            )
            // setup decides whether a load is needed, and the click is tracked only when a load
            // actually happens.
            if (isLoadNote) {
                BehaviorEventHelper.trackNoteDetailClick(id)
                viewModel.loadNote()
            }
        }
        NoteDetailsScreen()
    }

    /**
     * Built again on every read, so it reflects the latest title, or "" before one is known. It
     * uses the raw noteId, not the fallback from details.
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() = AnalyticsContentInfoProperty(
            viewModel.title.orEmpty(),
            noteId
        )

    override val navigationBarColor: Int get() = R.color.white

    /**
     * Goes straight to MinibarContainer's implementation of this method.
     */
    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }

    override fun initData() {
        viewModel.uiEvent.onEach { event ->
            if (event == NoteDetailsViewModel.NoteDetailsUiEvent.Finish) {
                finish()
            }
        }.launchInActivity()
        viewModel.showAddWantGuid.onEach { event ->
            if (event.isShow) {
                // Only events flagged isShow open the guide, and the whole event is passed on to
                // the manager.
                RecordAddWantGuidManager.getInstance().show(window?.decorView, 0, 92, event)
            }
        }.launchInActivity()
        // 观察发布状态，控制loading框显示隐藏
        lifecycleScope.launch {
            viewModel.isPublishing.collect { isPublishing ->
                if (isPublishing) {
                    // A new dialog is built when there is none or the current one is not showing,
                    // and show is then called in either case.
                    if (progressDialog == null || progressDialog?.isShowing != true) {
                        progressDialog = SymphonyProgressDialog()
                    }
                    progressDialog?.show(supportFragmentManager, "publish_progress")
                } else {
                    // Clearing the field after dismissing makes the next publish build a new
                    // dialog.
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }
        }
        lifecycleScope.launch {
            // For example, p = 0.456 becomes 45 because toInt truncates, giving "发布中 45%". Updates
            // that arrive while no dialog exists are dropped.
            viewModel.publishProgress.collect { p: Float ->
                val percent = (p * 100).toInt()
                progressDialog?.updateText("发布中 $percent%")
            }
        }
    }

    override fun isShowMinibar(): Boolean {
        return super<MinibarContainer>.isShowMinibar()
    }

    fun openCommentImagePicker() {

        // Passes the number of images already attached together with the cap of 9, so the picker
        // knows how many slots remain.
        photoPicker.pickMulti(
            currentCount = viewModel.commentImages.value.size,
            maxCount = 9,
            onSelected = { images -> uploadCommentImages(this@NoteDetailsActivity, images) },
        )
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    companion object {
        private const val KEY_NOTE_ID = "id"
        private const val KEY_TARGET_COMMENT_ID = "commentId"
        private const val KEY_NOTE_DETAILS = "noteDetails"
        private const val KEY_START_COMMENT = "startComment"

        private fun uploadCommentImages(
            activity: NoteDetailsActivity,
            images: List<Uri>,
        ) {
            // An empty selection does nothing. Otherwise the work runs in lifecycleScope, so it is
            // cancelled if the activity is destroyed.
            if (images.isEmpty()) return
            activity.lifecycleScope.launch {
                activity.viewModel.addCommentImages(images)
            }
        }

        /**
         * 启动笔记详情页，携带初始笔记数据。
         *
         * @param context 上下文
         * @param details 初始笔记数据
         * @param startComment 是否开始评论
         */
        fun start(
            context: Context,
            details: NoteDetailsEntity,
            startComment: Boolean = false,
        ) {
            // The note ID is written both as a separate extra and inside the parcelled details, so
            // noteId is set without any fallback.
            val intent = Intent(context, NoteDetailsActivity::class.java).apply {
                putExtra(KEY_NOTE_ID, details.noteId)
                putExtra(KEY_NOTE_DETAILS, details)
                putExtra(KEY_START_COMMENT, startComment)
            }
            context.startActivity(intent)
        }

        /**
         * 按笔记 ID 启动笔记详情页。
         *
         * @param context 上下文
         * @param noteId 笔记 ID（必填）
         * @param targetCommentId 可选的目标评论 ID。
         */
        fun start(
            context: Context,
            noteId: String,
            targetCommentId: String?,
        ) {
            val intent = Intent(context, NoteDetailsActivity::class.java).apply {
                putExtra(KEY_NOTE_ID, noteId)
                // A null targetCommentId is stored as a null extra, which intentTargetCommentId
                // reads back as null.
                putExtra(KEY_TARGET_COMMENT_ID, targetCommentId)
            }
            context.startActivity(intent)
        }

        private fun intentNoteId(activity: NoteDetailsActivity): String {
            // A missing extra becomes "", which makes ComposeContent fall back to the ID in
            // details.
            return activity.intent.getStringExtra(KEY_NOTE_ID) ?: ""
        }

        private fun intentTargetCommentId(activity: NoteDetailsActivity): String? {
            return activity.intent.getStringExtra(KEY_TARGET_COMMENT_ID)
        }

        private fun intentNoteDetails(activity: NoteDetailsActivity): NoteDetailsEntity? {
            // Returns null when the activity was started through the ID-only overload, which puts
            // no details extra.
            return activity.intent.getParcelableExtra(KEY_NOTE_DETAILS)
        }

        private fun intentStartComment(activity: NoteDetailsActivity): Boolean {
            return activity.intent.getBooleanExtra(KEY_START_COMMENT, false)
        }
    }

    /**
     * Shared by the isPublishing and publishProgress collectors.
     */
    private var progressDialog: SymphonyProgressDialog? = null
}
