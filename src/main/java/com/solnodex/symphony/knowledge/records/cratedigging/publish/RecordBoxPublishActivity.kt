/*
 * Hosts a Compose editing screen for a record box whose id arrives as an intent extra, empty when
 * none is given. ComposeContent routes system back presses to the exit check, hands the id to the
 * view model, forwards each event from BoxPublishEditHelper.recordItems to the view model, and
 * renders the screen. Record selection goes through a Flutter picker launched for a result, and
 * the parsed records are passed back to the view model. onDestroy clears the helper.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

import android.content.Context
import android.content.Intent
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.flutter.FlutterActivityStartConfig.RecordSelectConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.knowledge.records.cratedigging.publish.helper.BoxPublishEditHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class RecordBoxPublishActivity : Hilt_RecordBoxPublishActivity(), MinibarContainer {

    companion object {

        private const val KEY_ID = "id"

        const val MIN_SELECT_ALBUM_SIZE = 5
        const val MAX_SELECT_ALBUM_SIZE = 100

        fun start(context: Context, recordBoxId: String = "") {
            val intent = Intent(context, RecordBoxPublishActivity::class.java).apply {
                putExtra(KEY_ID, recordBoxId)
            }
            context.startActivity(intent)
        }

        /**
         * The half-open range 5..<101 accepts 5 through 100 inclusive: 4 and 101 give false, 5 and
         * 100 give true.
         */
        fun legalBoxSize(size: Int): Boolean = size in MIN_SELECT_ALBUM_SIZE..<MAX_SELECT_ALBUM_SIZE + 1

    }

    private val recordBoxId: String by lazy {
        // A missing extra becomes the empty string, the same value start uses by default.
        intent.getStringExtra(KEY_ID) ?: ""
    }

    private val viewModel: RecordBoxPublishViewModel by viewModels()


    override fun initView() {
    }

    override fun initData() {
    }

    override val navigationBarColor: Int get() = R.color.white

    @Composable
    override fun ComposeContent() {
        onBackPressedDispatcher.addCallback(this) {
            onBackClick()
        }

        viewModel.setupData(recordBoxId)

        BoxPublishEditHelper.recordItems.onEach { event ->
            viewModel.recordEditResult(event)
        }.launchInActivity()

        RecordBoxPublishScreen(
            model = viewModel,
            onBack = { onBackClick() },
            onRecordsSelected = { startPickRecord(it) })
    }


    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, as the Activity Result API requires. A null parse result leaves the view model
     * unchanged.
     */
    private val recordPickerLauncher = registerForActivityResult(
        StartFlutterActivityForResult()
    ) { result ->
        val records = RecordSelectConfig.parseResult(result) ?: return@registerForActivityResult
        viewModel.recordPickerResult(records)
    }

    fun onBackClick() {
        // With unsaved changes the activity only finishes once the dialog is confirmed.
        if (viewModel.hasChanged()) {
            showExitDialog()
            return
        }
        finish()
    }

    private fun showExitDialog() {
        DynaDialogHelper.createConfirmCancelDialog(
            title = "是否退出编辑？",
            message = "退出后当前内容将不被保存",
            confirmText = "确认",
            cancelText = "取消",
            onConfirm = {
                finish()
            })
            .show(supportFragmentManager, "exit_dialog")
    }

    fun startPickRecord(selectedIds: List<String>) {
        // Refuses at 100 or more selections; the picker gets the same cap through
        // maxSelectedCount.
        if (selectedIds.size >= MAX_SELECT_ALBUM_SIZE) {
            DynaToast.show("最多只能选择${MAX_SELECT_ALBUM_SIZE}张唱片哦~")
            return
        }

        recordPickerLauncher.launch(
            RecordSelectConfig(
                showRelateTitle = true,
                selectedIds = selectedIds,
                maxSelectedCount = MAX_SELECT_ALBUM_SIZE
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        BoxPublishEditHelper.clear()
    }

}
