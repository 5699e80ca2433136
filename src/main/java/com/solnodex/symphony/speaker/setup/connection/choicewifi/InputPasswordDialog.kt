/*
 * Asks for the password of a chosen Wi-Fi network in a shared dialog layout, filling in its title,
 * input, hint text and both buttons. Confirm stays disabled until the trimmed input reaches eight
 * characters. Pressing it hands the network and the untrimmed text to the caller's callback, then
 * closes the dialog. Cancel only closes it.
 */
package com.solnodex.symphony.speaker.setup.connection.choicewifi

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.dialog.DynaBaseDialog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.helper.FoundWifiEntity
import me.dkzwm.widget.fet.ClearEditText

/**
 * 输入Wifi密码
 *
 * @param entity 被选中的Wifi
 */
class InputPasswordDialog(
    private val entity: FoundWifiEntity,
    private val confirmCallback: (FoundWifiEntity, String) -> Unit
) : DynaBaseDialog() {
    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView
    ) {

        val title = "请输入\"${entity.getShortName()}\"的密码"

        titleView.apply {
            visibility = View.VISIBLE
            text = title
        }

        confirmView.apply {
            visibility = View.VISIBLE
            text = "确定"
            // Starts disabled because the text watcher fires only on later edits, so an untouched
            // empty field would otherwise allow confirming.
            isEnabled = false
            onClickWithDebounce {
                onConfirmClicked(editTextView, it)
            }
        }

        cancelView.apply {
            visibility = View.VISIBLE
            text = "取消"
            onClickWithDebounce {
                onCancelClicked(it)
            }
        }

        editTextView.apply {
            visibility = View.VISIBLE
            hint = "输入密码"
            // The visible-password variation shows the typed characters instead of masking them.
            inputType = EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            doAfterTextChanged { editable ->
                val minLength = 8
                // Example: "  abc1234 " trims to 7 characters, so confirm stays disabled. A null
                // editable counts as 0.
                val textLength = editable?.toString()?.let { TextUtils.getTrimmedLength(it) } ?: 0
                confirmView.isEnabled = textLength >= minLength
            }
        }

        descView.apply {
            visibility = View.VISIBLE
            text = "Wi-Fi密码输入错误是最常见的失败原因之一，请仔细检查"
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(editTextView: ClearEditText, view: View) {
        // Passed as typed, since leading or trailing spaces can be part of a Wi-Fi password.
        val editContent = editTextView.text.toString()
        confirmCallback(entity, editContent)
        // The callback runs before dismiss, while the dialog is still showing.
        dismiss()
    }
}
