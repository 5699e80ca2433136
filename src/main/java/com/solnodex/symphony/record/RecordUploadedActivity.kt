/*
 * Hosts the Compose screen for adding a release record and lets the user enter a barcode or
 * catalog number through a modal input dialog. initData passes the masterId and releaseId extras
 * to the view model, which may ask for a draft-resume prompt. Confirming the input dialog sends
 * the trimmed text to the view model. The barcode and catno check flows then close the open input
 * dialog and, when they emit true, offer an existing-records dialog that can open search. Scan
 * results from the shared flow are written into whichever input dialog was created last, and
 * BoxPublishEditHelper state is cleared on destroy.
 */
package com.solnodex.symphony.record

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.dialog.DynaBaseDialog
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.input.NoNewLineFilter
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.cratedigging.publish.helper.BoxPublishEditHelper
import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.record.helper.RecordAddHelper
import com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel
import com.solnodex.symphony.search.SearchActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import me.dkzwm.widget.fet.ClearEditText

@AndroidEntryPoint
class RecordUploadedActivity : Hilt_RecordUploadedActivity(), MinibarContainer {

    companion object {
        /**
         * Navigates by router path only and passes no extras from here, so the extras read in
         * initData come from whatever the router attaches.
         */
        fun start(context: Context) {
            NavigateRouterManager.navigateToPage(
                context, "/user/upload_release_enter"
            )
        }
    }

    private val viewModel by viewModels<RecordUploadedViewModel>()

    /**
     * Holds the input dialog created most recently, barcode or catalog. The check collectors use
     * it to dismiss the dialog and the scan collector uses it to fill it. It is never reset to
     * null, so a later scan result may reach a dialog that is already dismissed.
     */
    private var showInputDialog: ChangeContentDialog? = null

    @Composable
    override fun ComposeContent() {

        //处理返回事件
        onBackPressedDispatcher.addCallback(this@RecordUploadedActivity) {
            onBackClick()
        }

        // Dialogs touch views, so the work switches to Main. The input dialog is dismissed on
        // every emission, so even a false result closes it after confirm.
        viewModel.barcodeSearchCheckState.onEach {
            withContext(Dispatchers.Main) {
                showInputDialog?.let {
                    if (it.dialog?.isShowing == true) {
                        it.dismiss()
                    }
                }
                // Here `it` is the emitted check value again, because the `it` from the inner
                // `let` ended with that block.
                if (it == true) {
                    showExistingRecordsDialog(
                        barcode = viewModel.barcode.value ?: ""
                    )
                }
            }
        }.launchInActivity()
        viewModel.catnoSearchCheckState.onEach {
            withContext(Dispatchers.Main) {
                showInputDialog?.let {
                    if (it.dialog?.isShowing == true) {
                        it.dismiss()
                    }
                }
                if (it == true) {
                    showExistingRecordsDialog(
                        catno = viewModel.catalogNumber.value ?: ""
                    )
                }
            }
        }.launchInActivity()

        // Null or empty emissions are ignored, so the dialog text stays as it was.
        RecordAddHelper.refreshScanCodeShareFlow.onEach {
            if (!it.isNullOrEmpty()) {
                showInputDialog?.setInput(it)
            }
        }.launchInActivity()


        // Both callbacks prefill the dialog with the current view model value and fall back to an
        // empty string when it is null.
        RecordUploadedScreen(model = viewModel,
            onBarcodeClick = {
                showInputBarcodeDialog(viewModel.barcode.value ?: "")
            },
            onCatalogClick = {
                showInputCatNoDialog(viewModel.catalogNumber.value ?: "")
            })
    }

    override val navigationBarColor: Int get() = R.color.white


    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    /**
     * Either extra is null when it is absent from the intent. The draft prompt is decided only
     * after both are set.
     */
    override fun initData() {
        viewModel.setReleaseCreationRouteParams(
            masterId = intent.getStringExtra("masterId"),
            releaseId = intent.getStringExtra("releaseId"),
        )
        if (viewModel.shouldPromptDraftResumeOnEntry()) {
            showDraftResumeDialog()
        }
    }

    /**
     * Continue calls doSkip and Later calls ignoreDraftResume. The fixed tag identifies this
     * dialog in the fragment manager.
     */
    private fun showDraftResumeDialog() {
        DynaDialogHelper.createConfirmCancelDialog(
            title = getString(R.string.release_draft_resume_title),
            message = getString(R.string.release_draft_resume_content),
            confirmText = getString(R.string.release_draft_resume_continue),
            cancelText = getString(R.string.release_draft_resume_later),
            onCancel = { viewModel.ignoreDraftResume() },
            onConfirm = { viewModel.doSkip() }
        ).show(supportFragmentManager, "release_draft_resume_dialog")
    }

    override fun isShowMinibar(): Boolean {
        return super<MinibarContainer>.isShowMinibar()
    }

    //处理返回事件
    fun onBackClick() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        BoxPublishEditHelper.clear()
    }

    private fun showExistingRecordsDialog(barcode: String? = null, catno: String? = null) {
        // The barcode wins unless it is null or empty. For example, barcode null and catno "AB-1"
        // gives the keyword "AB-1". Both raw values are still passed to search.
        val scanCode = if ((barcode ?: "").isEmpty()) catno else barcode
        DynaDialogHelper.createConfirmCancelDialog(
            title = getString(R.string.existing_records_detected),
            message = getString(R.string.existing_records_detected_content),
            confirmText = getString(R.string.to_check),
            cancelText = getString(R.string.Keep_adding),
            onConfirm = {
                SearchActivity.start(
                    activity = this,
                    keyword = scanCode,
                    barcode = barcode,
                    catno = catno
                )
            })
            .show(supportFragmentManager, "existing_records_detected_dialog")

    }

    private fun showInputBarcodeDialog(modifiedKey: String) {
        // Each click builds a new dialog and replaces the stored reference. The scan button opens
        // ReleaseScanActivity, whose result comes back through refreshScanCodeShareFlow.
        showInputDialog = ChangeContentDialog(title = getString(R.string.record_barcode_title_dialog_title),
            hint = getString(R.string.record_barcode_title_dialog_hint),
            content = modifiedKey,
            isBarcode = true,
            scanClick = {
                ReleaseScanActivity.start(this, true)
            },
            confirmClick = {
                viewModel.inputBarcodeRes(it)
            })
        showInputDialog?.show(supportFragmentManager, "input_barcode_dialog")
    }

    private fun showInputCatNoDialog(modifiedKey: String) {
        // No scanClick is given, so the scan icon does nothing here. It is also kept hidden
        // because isBarcode is false.
        showInputDialog = ChangeContentDialog(title = getString(R.string.record_catalog_title_dialog),
            hint = getString(R.string.record_catalog_hint_dialog),
            content = modifiedKey,
            isBarcode = false,
            confirmClick = {
                viewModel.inputCatnoRes(it)
            })
        showInputDialog?.show(supportFragmentManager, "input_catno_dialog")
    }


    /**
     * The confirm button does not dismiss this dialog itself. It closes when the activity's
     * check-state collectors dismiss it, or when the user taps cancel.
     */
    class ChangeContentDialog(
        private val title: String = "",
        private val hint: String = "",
        private val content: String = "",
        val isBarcode: Boolean = false,
        private val scanClick: (() -> Unit)? = null,
        private val confirmClick: (String) -> Unit = {}
    ) : DynaBaseDialog() {

        private var editTextView: ClearEditText? = null

        // Outside touches, cancel and back are all disabled, so only the cancel button or an
        // external dismiss closes the dialog.
        init {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setCanceledBack(false)
        }

        override fun initViews(
            titleView: TextView,
            contentView: TextView,
            editTextView: ClearEditText,
            descView: TextView,
            cancelView: DynaButtonView,
            confirmView: DynaButtonView
        ) {
            // Kept for setInput. It stays null until initViews runs, so an earlier setInput call
            // does nothing.
            this.editTextView = editTextView
            editTextView.hint = hint
            if (isBarcode) {
                //条码类型的要求用数值键盘
                editTextView.inputType = InputType.TYPE_CLASS_NUMBER
            }

            // The prefill is cut to the length limit, for example a 15-character barcode keeps its
            // first 13 characters, and the cursor is placed at the end.
            val limitContent = content.take(maxInputLength())
            if (limitContent.isNotEmpty()) {
                editTextView.setText(limitContent)
                editTextView.setSelection(limitContent.length)
            }

            titleView.visibility = View.VISIBLE
            titleView.text = title

            confirmView.visibility = View.VISIBLE
            confirmView.text = confirmView.context.getString(R.string.ok)
            // The watcher is added only after setText, so the initial enabled state comes from
            // this untrimmed check and not from the watcher.
            confirmView.isEnabled = limitContent.isNotEmpty()
            confirmView.onClickWithDebounce {
                // The text is trimmed before it reaches the callback, which matches the trimmed
                // check that enables the button.
                confirmClick(editTextView.text.toString().trim())
            }
            cancelView.visibility = View.VISIBLE
            cancelView.text = confirmView.context.getString(R.string.cancel)
            cancelView.onClickWithDebounce {
                dismiss()
            }
            getScanIcon().onClickWithDebounce {
                scanClick?.invoke()
            }
            // The scan icon starts visible only for a barcode dialog with no prefill.
            getScanIcon().visibility = if (isBarcode && limitContent.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            editTextView.visibility = View.VISIBLE
            // Assigning the array replaces any earlier filters: newlines are blocked and the
            // length is capped as the user types.
            editTextView.filters =
                arrayOf(NoNewLineFilter(), InputFilter.LengthFilter(maxInputLength()))
            editTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Uses the trimmed length, so text of only spaces gives 0 and disables
                    // confirm.
                    val length = s?.toString()?.let { TextUtils.getTrimmedLength(it) } ?: 0
                    confirmView.isEnabled = length > 0

                    // The icon shows only in barcode mode while there is no non-blank text. Typing
                    // hides it and clearing the text shows it again.
                    getScanIcon().visibility = if (!isBarcode || confirmView.isEnabled) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                }
            })
        }

        // The limit is 13 for barcodes and 20 for catalog numbers. It is used for the prefill, for
        // setInput and for the length filter.
        fun maxInputLength(): Int{
            return if(isBarcode){
                13
            }else{
                20
            }
        }

        // Truncates to the same limit. setText fires the watcher, so the confirm button and scan
        // icon update to match the new text.
        fun setInput(code: String) {
            val limitContent = code.take(maxInputLength())
            editTextView?.setText(limitContent)
            editTextView?.setSelection(limitContent.length)
        }

    }
}
