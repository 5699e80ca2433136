package com.solnodex.symphony.helper

import androidx.fragment.app.DialogFragment

/**
 * Dialog Helper
 *
 */
object DialogHelper {

    /**
     * 单按钮弹窗
     *
     * @param title 弹窗标题
     * @param message 弹窗内容
     * @param confirmText 确定按钮文本
     * @param autoDismiss 是否点击确定按钮后自动关闭
     * @param confirmCallback 确定按钮点击事件回调
     */
    fun createAlertDialog(
        title: String,
        message: CharSequence,
        confirmText: String = "确定",
        autoDismiss: Boolean = true,
        confirmCallback: () -> Unit,
    ): DialogFragment {
        return SymphonyAlertDialog.create(
            title,
            message,
            confirmText,
            autoDismiss,
            confirmCallback
        ).apply {
            // Tapping outside never closes the single-button dialog; it closes through the button
            // or Back.
            setCanceledOnTouchOutside(false)
            // With autoDismiss false, both cancelable and Back cancel are turned off, so the
            // dialog stays until the caller dismisses it.
            if (!autoDismiss){
                setCancelable(false)
                setCanceledBack(false)
            }
        }
    }

    /**
     * 双按钮弹窗，可设置点击空白和Back按钮是否取消
     *
     * @param title 弹窗标题
     * @param content 弹窗内容
     * @param confirmText 确定按钮文本
     * @param cancelText 取消按钮文本
     * @param canceledOnTouchOutside 点击空白是否取消
     * @param canceledOnBack Back按钮是否取消
     * @param cancelCallback 取消按钮点击事件回调
     * @param confirmCallback 确定按钮点击事件回调
     */
    fun createConfirmCancelDialog(
        title: String,
        content: CharSequence? = null,
        confirmText: String = "确定",
        cancelText: String = "取消",
        canceledOnTouchOutside: Boolean = false,
        canceledOnBack: Boolean = true,
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: () -> Unit
    ): DialogFragment {
        return SymphonyConfirmDialog.create(
            title,
            content,
            confirmText,
            cancelText,
            confirmCallback,
            cancelCallback
        ).apply {
            // Outside tap defaults to false, so callers must opt in to close by tapping the blank
            // area.
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            // When canceledOnBack is true, Back keeps the dialog's own default; only false changes
            // it.
            if (!canceledOnBack){
                setCancelable(false)
                setCanceledBack(false)
            }
        }
    }

    /**
     * 双按钮弹窗，无点击空白取消
     *
     * @param title 弹窗标题
     * @param content 弹窗内容
     * @param confirmText 确定按钮文本
     * @param cancelText 取消按钮文本
     * @param cancelCallback 取消按钮点击事件回调
     * @param confirmCallback 确定按钮点击事件回调
     */
    fun createConfirmDialog(
        title: String,
        content: CharSequence? = null,
        confirmText: String = "确定",
        cancelText: String = "取消",
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: () -> Unit
    ): DialogFragment {
        return SymphonyConfirmDialog.create(
            title,
            content,
            confirmText,
            cancelText,
            confirmCallback,
            cancelCallback
        ).apply {
            // Behaves like createConfirmCancelDialog with its defaults, but Back always keeps the
            // dialog's own default.
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * 无按钮，点击空白取消
     *
     * @param title 标题
     * @param content 内容
     */
    fun createTipContentDialog(
        title: String,
        content: CharSequence? = null
    ): DialogFragment {
        // With no buttons, tapping outside is what lets the user close this dialog.
        return SymphonyContentTipDialog.create(title, content).apply {
            setCanceledOnTouchOutside(true)
        }
    }

}
