/*
 * A dialog for renaming the speaker, saved through the speaker controller. initViews fills the
 * base dialog's views with the current name, a title and confirm and cancel buttons. The confirm
 * button stays enabled only while the trimmed input is non-empty. Confirming collects the
 * controller's result flow: Loading results are skipped; success records a tracking event, shows a
 * toast and closes the dialog; any other result shows a failure toast and leaves the dialog open.
 */
package com.solnodex.symphony.device.setting

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.dialog.DynaBaseDialog
import com.solnodex.common.ui.input.NoNewLineFilter
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.dkzwm.widget.fet.ClearEditText

class ChangeSpeakerNameDialog(private val speakerController: SpeakerController): DynaBaseDialog(){
    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView,
    ){
        editTextView.hint = "请输入音箱名称"
        val speakerName = speakerController.speakerName.value
        editTextView.setText(speakerName)
        // Puts the cursor at the end of the prefilled name: a name of 6 characters places it at 6.
        editTextView.setSelection(speakerName.length)

        titleView.visibility = View.VISIBLE
        titleView.text = "修改音箱名称"

        confirmView.visibility = View.VISIBLE
        confirmView.text = "确定"
        // The starting state comes from the stored name, and the text watcher below updates it on
        // every edit.
        confirmView.isEnabled = speakerName.isNotEmpty()
        confirmView.onClickWithDebounce {
            // Leading and trailing spaces are removed before the name is sent.
            setSpeakerName(editTextView.text.toString().trim())
        }

        cancelView.visibility = View.VISIBLE
        cancelView.text = "取消"

        cancelView.onClickWithDebounce {
            dismiss()
        }

        editTextView.apply {
            visibility = View.VISIBLE
            // Newlines are rejected and input is capped at 20 characters. These filters are set
            // after setText, so they apply to edits, not to the prefilled name.
            filters = arrayOf(NoNewLineFilter(), InputFilter.LengthFilter(20))
            addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Counts characters after trimming: "  ab " gives 2, which enables confirm,
                    // and null or only spaces give 0, which disables it.
                    val isNotEmpty = s?.let { TextUtils.getTrimmedLength(it.toString()) } ?: 0

                    confirmView.isEnabled = isNotEmpty > 0
                }

            })
        }
    }

    private fun setSpeakerName(name: String) {
        // Each tap on confirm launches its own collection of the controller's result flow.
        viewLifecycleScope.launch {
            speakerController.setSpeakerName(name).collect { result ->
                if(result is SpeakerResult.Loading) return@collect
                if(result is SpeakerResult.Success) {
                    // The toast and dismiss run on the main thread.
                    withContext(Dispatchers.Main){
                        AppTrackEvent.SpeakerNameChanged.track()
                        DynaToast.show("音箱名已修改")
                        dismiss()
                    }
                } else {
                    // Any result other than Loading or Success ends up here, and the dialog stays
                    // open so the user can try again.
                    DynaToast.show("修改失败")
                }
            }
        }
    }
}
