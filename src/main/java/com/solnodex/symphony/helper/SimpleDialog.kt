/*
 * Gives each view of the base dialog fixed sample text, makes every one visible, and wires both
 * buttons only to close the dialog.
 */
package com.solnodex.symphony.helper

import android.widget.TextView

import androidx.core.view.isVisible

import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce

import me.dkzwm.widget.fet.ClearEditText

class SimpleDialog : SymphonyFullDialog() {

    /**
     * Receives the base dialog's views; this subclass forces all six visible, so none stays
     * hidden.
     */
    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: TextView,
        confirmView: TextView
    ) {
        titleView.isVisible = true
        titleView.text = "测试标题"

        contentView.isVisible = true
        contentView.text = "测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容"

        editTextView.isVisible = true
        editTextView.hint = "请输入密码"
        // The field starts filled with sample text, so the hint shows only once the user clears
        // it.
        editTextView.setText("测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容测试内容")

        descView.isVisible = true
        descView.text = "Wi-Fi密码输入错误是最常见的失败原因之一，请仔细检查请仔细检查请仔细检查请仔细检查"

        cancelView.isVisible = true
        cancelView.text = "取消"
        // Cancel and confirm behave the same: each just dismisses, reading no input and running no
        // callback.
        cancelView.onClickWithDebounce {
            dismiss()
        }

        confirmView.isVisible = true
        confirmView.text = "确定"
        confirmView.onClickWithDebounce {
            dismiss()
        }
    }

}
