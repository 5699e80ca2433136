/*
 * An abstract base Activity that hosts the store-owner edit pages in Compose and routes screen
 * callbacks, picker results and submit progress to a page-specific view model. A subclass supplies
 * page and viewModel, and may override activityMode; ComposeContent casts viewModel to the
 * concrete type for that page and passes its methods to the matching screen. Results from the
 * photo picker, the Flutter record picker, the region selector and the release list editor come
 * back here and are forwarded by page or by a stored release target. A progress dialog follows
 * uiState.isSubmitting and uploadProgress, and back presses go through an exit confirmation when
 * the view model asks for one.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import android.net.Uri
import android.view.Gravity
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.DialogPublishProgressBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.imagepicker.registerPhotoPicker
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishEditActivity
import com.solnodex.symphony.knowledge.records.cratedigging.publish.helper.BoxPublishEditHelper
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_RELEASE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.ui.RecordStoreOwnerActivityScreen
import com.solnodex.symphony.knowledge.records.storeowner.ui.RecordStoreOwnerBasicScreen
import com.solnodex.symphony.knowledge.records.storeowner.ui.RecordStoreOwnerRecommendScreen
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerEditViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel
import com.solnodex.symphony.player.minibar.MinibarContainer

/**
 * 店主编辑页公共 Activity：统一图片选择、唱片选择、地区选择和提交进度弹窗。
 */
abstract class BaseRecordStoreOwnerEditActivity : BaseComposeActivity(), MinibarContainer {

    // 当前编辑页由具体子类决定
    abstract val page: RecordStoreOwnerPage
    /**
     * Only initData reads this: when page is ACTIVITY and the mode is EDIT, the store id is taken
     * from the storeId keys alone.
     */
    open val activityMode: RecordStoreOwnerActivityMode = RecordStoreOwnerActivityMode.CREATE
    /**
     * ComposeContent uses hard casts, so page must match the view model's concrete type or
     * composition throws ClassCastException; every other method here uses safe casts and silently
     * does nothing on a mismatch.
     */
    abstract val viewModel: RecordStoreOwnerEditViewModel

    private val photoPicker = registerPhotoPicker()
    private var submitProgressDialog: AlertDialog? = null
    /**
     * Non-null only while a progress dialog exists: showSubmitProgressDialog installs it and
     * dismissSubmitProgressDialog clears it, so ComposeContent's invoke is a no-op otherwise.
     */
    internal var updateSubmitProgress: ((Int) -> Unit)? = null

    /**
     * A null parse result leaves the current selection untouched.
     */
    private val recordPickerLauncher = registerForActivityResult(StartFlutterActivityForResult()) { result ->
        val records = FlutterActivityStartConfig.RecordSelectConfig.parseResult(result) ?: return@registerForActivityResult
        // The picker result carries no target, so it is routed by the current page, or on other
        // pages by the target stored in openRecordPicker.
        val target = if (page == RecordStoreOwnerPage.RECOMMEND) RecordStoreOwnerReleaseTarget.RECOMMEND else pendingReleaseTarget
        setReleaseSelection(target, records)
    }

    private val regionSelectorLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // A non-OK result code or an unparseable selection is dropped without changing the form.
        val selection = RecordStoreOwnerRegionSelectActivity.parseResult(result.data) ?: return@registerForActivityResult
        // The RECOMMEND page has no region field, so a result arriving there is discarded.
        when (page) {
            RecordStoreOwnerPage.BASIC -> (viewModel as? RecordStoreOwnerBasicViewModel)?.updateBasicRegion(selection)
            RecordStoreOwnerPage.ACTIVITY -> (viewModel as? RecordStoreOwnerActivityViewModel)?.updateActivityRegion(selection)
            RecordStoreOwnerPage.RECOMMEND -> Unit
        }
    }

    /**
     * Set by openReleaseListEditor and never reset here, so after the first editor launch every
     * later emission of BoxPublishEditHelper.recordItems is written to this target.
     */
    internal var releaseEditTarget: RecordStoreOwnerReleaseTarget? = null
    /**
     * Overwritten by openRecordPicker before each launch; the default ACTIVITY only applies if a
     * result arrives without a prior launch from this instance.
     */
    private var pendingReleaseTarget: RecordStoreOwnerReleaseTarget = RecordStoreOwnerReleaseTarget.ACTIVITY

    @Composable
    override fun ComposeContent() {
        // Reading value here makes the whole page recompose on each uiState change.
        val state = viewModel.uiState.collectAsStateWithLifecycle().value

        LaunchedEffect(Unit) {
            viewModel.events.collect(RecordStoreOwnerEventCollector(this@BaseRecordStoreOwnerEditActivity))
        }
        // Keyed on both values, so the effect reruns on every progress tick as well as on start
        // and end of submission. Example: isSubmitting true with progress null opens the dialog at
        // 0%; a later progress of 150 is shown as 100 by the clamp in showSubmitProgressDialog.
        LaunchedEffect(state.isSubmitting, state.uploadProgress) {
            if (!state.isSubmitting) {
                dismissSubmitProgressDialog()
            } else {
                // Without this guard each progress change would build and show another dialog.
                if (submitProgressDialog?.isShowing != true) {
                    showSubmitProgressDialog()
                }
                updateSubmitProgress?.invoke(state.uploadProgress ?: 0)
            }
        }

        when (page) {
            RecordStoreOwnerPage.BASIC -> {
                val basicViewModel = viewModel as RecordStoreOwnerBasicViewModel
                RecordStoreOwnerBasicScreen(
                    state,
                    ::handleBackClick,
                    ::openImagePicker,
                    ::previewImages,
                    basicViewModel::removeImage,
                    basicViewModel::moveImage,
                    basicViewModel::updateBasicName,
                    basicViewModel::updateBasicBusinessHours,
                    ::openRegionSelector,
                    basicViewModel::updateBasicDetailAddress,
                    basicViewModel::updateBasicPhone,
                    basicViewModel::updateBasicIntro,
                    basicViewModel::submitBasic,
                )
            }

            RecordStoreOwnerPage.ACTIVITY -> {
                val activityViewModel = viewModel as RecordStoreOwnerActivityViewModel
                RecordStoreOwnerActivityScreen(
                    state,
                    ::handleBackClick,
                    ::openImagePicker,
                    ::previewImages,
                    activityViewModel::removeImage,
                    activityViewModel::moveImage,
                    ::openRecordPicker,
                    ::openReleaseListEditor,
                    activityViewModel::updateReleasePrice,
                    activityViewModel::updateActivityTitle,
                    activityViewModel::updateActivityStartTime,
                    activityViewModel::updateActivityEndTime,
                    ::openRegionSelector,
                    activityViewModel::updateActivityDetailAddress,
                    activityViewModel::updateActivityPhone,
                    activityViewModel::updateActivityIntroText,
                    activityViewModel::submitActivity,
                )
            }

            RecordStoreOwnerPage.RECOMMEND -> {
                val recommendViewModel = viewModel as RecordStoreOwnerRecommendViewModel
                RecordStoreOwnerRecommendScreen(
                    state,
                    ::handleBackClick,
                    ::openRecordPicker,
                    ::openReleaseListEditor,
                    recommendViewModel::updateReleasePrice,
                    recommendViewModel::submitRecommend,
                )
            }
        }

        // Emissions are ignored until openReleaseListEditor has set releaseEditTarget; this effect
        // sits after the when but, like all LaunchedEffects, starts after composition.
        LaunchedEffect(Unit) {
            BoxPublishEditHelper.recordItems.collect { list ->
                val target = releaseEditTarget ?: return@collect
                setReleaseSelection(target, list)
            }
        }
    }

    override fun initData() {
        // Routes the system back gesture through the same confirmation as the on-screen back
        // button.
        onBackPressedDispatcher.addCallback(this) {
            handleBackClick()
        }
        // A bare "id" extra is read by both lookups: outside ACTIVITY EDIT mode, an intent with
        // only id = "42" passes "42" as both storeId and activityId.
        val initialStoreId = intent.extras.readIdStringCompat("activityId", "activity_id", "id")
        // EDIT 模式只读取 storeId/store_id。
        val storeId = if (page == RecordStoreOwnerPage.ACTIVITY && activityMode == RecordStoreOwnerActivityMode.EDIT) {
            intent.extras.readIdStringCompat("storeId", "store_id")
        } else {
            intent.extras.readIdStringCompat("storeId", "store_id", "entityId", "id")
        }
        viewModel.initialize(
            page = page,
            storeId = storeId,
            activityId = initialStoreId,
            activityMode = activityMode,
        )
    }

    override val navigationBarColor: Int get() = R.color.white

    /**
     * The dialog is dismissed before super.onDestroy so its window closes while the Activity is
     * still alive and is not reported as leaked.
     */
    override fun onDestroy() {
        dismissSubmitProgressDialog()
        super.onDestroy()
        BoxPublishEditHelper.clear()
    }

    /**
     * Called only from the confirm branch of handleBackClick; only the ACTIVITY page has edits to
     * roll back.
     */
    private fun discardEditingChanges() {
        when (page) {
            RecordStoreOwnerPage.BASIC -> Unit
            RecordStoreOwnerPage.ACTIVITY -> (viewModel as? RecordStoreOwnerActivityViewModel)?.discardActivityEditingChanges()
            RecordStoreOwnerPage.RECOMMEND -> Unit
        }
    }

    /**
     * A missing or mismatched view model yields false, so back then finishes without asking.
     */
    private fun shouldConfirmExit(): Boolean {
        return when (page) {
            RecordStoreOwnerPage.BASIC -> (viewModel as? RecordStoreOwnerBasicViewModel)?.shouldConfirmBasicExit() == true
            RecordStoreOwnerPage.ACTIVITY -> (viewModel as? RecordStoreOwnerActivityViewModel)?.shouldConfirmActivityExit() == true
            RecordStoreOwnerPage.RECOMMEND -> (viewModel as? RecordStoreOwnerRecommendViewModel)?.shouldConfirmRecommendExit() == true
        }
    }

    /**
     * Returns early on a finishing Activity to avoid showing a dialog over a closing screen;
     * confirming the dialog closes the page.
     */
    internal fun showAuditPendingBlockedDialog() {
        if (isFinishing) return
        DynaDialogHelper.createAlertDialog(
            title = "暂无法编辑",
            message = "审核中，暂无法编辑，请稍后再试",
            confirmText = "知道了",
        ) {
            finish()
        }.show(supportFragmentManager, "record_store_owner_audit_pending")
    }

    /**
     * Single mode ignores currentCount and maxCount; multi mode passes both so the picker can
     * limit the selection to the remaining slots.
     */
    internal fun openImagePicker(target: RecordStoreOwnerImageTarget, currentCount: Int, maxCount: Int, isSingle: Boolean) {
        if (isSingle) {
            photoPicker.pickSingle { uri ->
                addImages(target, listOf(uri))
            }
            return
        }
        photoPicker.pickMulti(currentCount = currentCount, maxCount = maxCount) { uris ->
            addImages(target, uris)
        }
    }

    /**
     * Store targets reach only the basic view model and activity targets only the activity view
     * model; URIs for a target the current view model does not own are dropped.
     */
    private fun addImages(target: RecordStoreOwnerImageTarget, uris: List<Uri>) {
        when (target) {
            RecordStoreOwnerImageTarget.STORE_IMAGES,
            RecordStoreOwnerImageTarget.STORE_LOGO,
            -> (viewModel as? RecordStoreOwnerBasicViewModel)?.addImages(target, uris)

            RecordStoreOwnerImageTarget.ACTIVITY_COVER,
            RecordStoreOwnerImageTarget.ACTIVITY_INTRO,
            -> (viewModel as? RecordStoreOwnerActivityViewModel)?.addImages(target, uris)
        }
    }

    /**
     * The empty check is required because coerceIn(0, -1) would throw. The index is clamped: with
     * 3 URLs, 5 becomes 2 and -1 becomes 0.
     */
    internal fun previewImages(urls: List<String>, index: Int) {
        if (urls.isEmpty()) return
        ImageViewerActivity.startNewIntent(this, urls, index.coerceIn(0, urls.lastIndex))
    }

    /**
     * The selector always starts at province level; its result is handled by
     * regionSelectorLauncher.
     */
    internal fun openRegionSelector() {
        regionSelectorLauncher.launch(RecordStoreOwnerRegionSelectActivity.createProvinceIntent(this))
    }

    /**
     * The target must be stored before launch because the picker result does not carry it;
     * selectedRecordIds preselects entries and the count is capped at MAX_RELEASE_COUNT.
     */
    internal fun openRecordPicker(target: RecordStoreOwnerReleaseTarget, selectedRecordIds: List<String>) {
        pendingReleaseTarget = target
        recordPickerLauncher.launch(
            FlutterActivityStartConfig.RecordSelectConfig(
                selectedIds = selectedRecordIds,
                maxSelectedCount = MAX_RELEASE_COUNT,
            ),
        )
    }

    /**
     * releaseEditTarget is set before the editor starts so the recordItems collector in
     * ComposeContent knows where edited records belong; only each item's record is handed over.
     */
    internal fun openReleaseListEditor(
        target: RecordStoreOwnerReleaseTarget,
        releases: List<EditableReleaseItem>,
    ) {
        releaseEditTarget = target
        BoxPublishEditHelper.updateData(releases.map { item -> item.record })
        RecordBoxPublishEditActivity.start(this)
    }

    /**
     * Shared by the record picker and the list editor; a target whose view model is not the
     * current one is ignored.
     */
    internal fun setReleaseSelection(target: RecordStoreOwnerReleaseTarget, records: List<RecordEntity>) {
        when (target) {
            RecordStoreOwnerReleaseTarget.ACTIVITY -> (viewModel as? RecordStoreOwnerActivityViewModel)?.setReleaseSelection(records)
            RecordStoreOwnerReleaseTarget.RECOMMEND -> (viewModel as? RecordStoreOwnerRecommendViewModel)?.setReleaseSelection(records)
        }
    }

    /**
     * The early return keeps one dialog at a time even when called directly rather than from
     * ComposeContent.
     */
    internal fun showSubmitProgressDialog() {
        if (submitProgressDialog?.isShowing == true) return
        val binding = DialogPublishProgressBinding.inflate(layoutInflater)
        binding.tvProgress.text = "提交中 0%"
        // Updates are posted to the TextView's queue and clamped to 0..100, so out-of-range
        // progress never shows as, for example, -5% or 120%.
        updateSubmitProgress = { progress ->
            binding.tvProgress.post {
                binding.tvProgress.text = "提交中 ${progress.coerceIn(0, 100)}%"
            }
        }
        submitProgressDialog = AlertDialog.Builder(this, R.style.TransparentDialog)
            .setView(binding.root)
            .setCancelable(false)
            .create()
        submitProgressDialog?.show()
        // Window background and gravity are set after show, when the dialog window has been
        // created; the dialog is pinned to the top of the screen.
        submitProgressDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        submitProgressDialog?.window?.setGravity(Gravity.TOP)
        // Starts at 0; ComposeContent then immediately pushes the real uploadProgress.
        updateSubmitProgress?.invoke(0)
    }

    /**
     * Safe to call with no dialog open; clearing updateSubmitProgress also drops the closure
     * holding the dialog's binding.
     */
    internal fun dismissSubmitProgressDialog() {
        submitProgressDialog?.dismiss()
        submitProgressDialog = null
        updateSubmitProgress = null
    }

    /**
     * With nothing to confirm the page closes at once; otherwise confirming discards pending edits
     * before finishing, while cancelling or touching outside keeps the user on the page.
     */
    internal fun handleBackClick() {
        if (!shouldConfirmExit()) {
            finish()
            return
        }
        DynaDialogHelper.createConfirmCancelDialog(
            title = "是否退出编辑？",
            message = "退出后当前内容将不被保存",
            confirmText = "确认",
            cancelText = "取消",
            canceledOnTouchOutside = true,
            onConfirm = {
                discardEditingChanges()
                finish()
            },
        ).show(supportFragmentManager, "record_store_owner_exit")
    }
}
