/*
 * Builds preset DynaDialogConfig values and passes each one to DynaConfigDialog.create along with
 * the caller's callbacks, then returns the resulting DialogFragment. Each factory fixes which
 * buttons exist and how the dialog may be dismissed. The alert has only a confirm button, the two
 * confirm variants add a cancel button, and the tip dialog has no buttons at all. Callbacks are
 * passed through unchanged, and null is used wherever no matching button exists.
 */
package com.solnodex.common.ui.dialog

import androidx.fragment.app.DialogFragment

/**
 * 对外提供的简易工厂。
 */
object DynaDialogHelper {
    
    /**
     * 创建一个只有确认按钮的提示弹窗
     */
    fun createAlertDialog(
        title: String,
        message: CharSequence,
        confirmText: String = "确定",
        autoDismiss: Boolean = true,
        onConfirm: () -> Unit
    ): DialogFragment {
        // The single autoDismiss flag drives both canceledOnBack and autoDismiss, so passing false
        // also stops the back key from cancelling, while touching outside never cancels an alert.
        val config = DynaDialogConfig(
            title = title,
            content = message,
            confirmButton = ButtonConfig(text = confirmText),
            cancelButton = null,
            canceledOnTouchOutside = false,
            canceledOnBack = autoDismiss,
            autoDismiss = autoDismiss
        )

        // onCancel is null because the alert is built with no cancel button.
        return DynaConfigDialog.create(
            config = config,
            onConfirm = onConfirm,
            onCancel = null
        )
    }
    
    /**
     * 创建一个带有取消和确认按钮的确认弹窗
     */
    fun createConfirmCancelDialog(
        title: String,
        message: CharSequence? = null,
        confirmText: String = "确定",
        cancelText: String = "取消",
        canceledOnTouchOutside: Boolean = false,
        canceledOnBack: Boolean = true,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ): DialogFragment {
        // Back-key and outside-touch cancelling come from the caller, but autoDismiss is always
        // true here.
        val config = DynaDialogConfig(
            title = title,
            content = message,
            confirmButton = ButtonConfig(text = confirmText),
            cancelButton = ButtonConfig(text = cancelText),
            canceledOnTouchOutside = canceledOnTouchOutside,
            canceledOnBack = canceledOnBack,
            autoDismiss = true
        )
        
        // onCancel may be null and is passed through as is.
        return DynaConfigDialog.create(
            config = config,
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }
    
    /**
     * 创建一个确认弹窗
     * 这是一个便捷方法，用于创建一个确认弹窗，用户可以点击确认或取消按钮
     */
    fun createConfirmDialog(
        title: String,
        content: CharSequence? = null,
        confirmText: String = "确定",
        cancelText: String = "取消",
        cancelCallback: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ): DialogFragment {
        // Produces the same config as createConfirmCancelDialog with its defaults: outside touch
        // off, back key on and autoDismiss true, and those flags cannot be changed here.
        val config = DynaDialogConfig(
            title = title,
            content = content,
            confirmButton = ButtonConfig(text = confirmText),
            cancelButton = ButtonConfig(text = cancelText),
            canceledOnTouchOutside = false,
            canceledOnBack = true,
            autoDismiss = true
        )
        
        return DynaConfigDialog.create(
            config = config,
            onConfirm = onConfirm,
            onCancel = cancelCallback
        )
    }

    /**
     * 创建一个仅包含标题与内容的轻量提示弹窗。
     * 不包含确认与取消按钮，可通过关闭按钮隐藏。
     */
    fun createTipContentDialog(
        title: String,
        content: CharSequence? = null
    ): DialogFragment {
        // With no buttons, both outside touch and the back key are allowed to cancel.
        val config = DynaDialogConfig(
            title = title,
            content = content,
            confirmButton = null,
            cancelButton = null,
            canceledOnTouchOutside = true,
            canceledOnBack = true,
            autoDismiss = true
        )

        // Both callbacks are null since there are no buttons to trigger them.
        return DynaConfigDialog.create(
            config = config,
            onConfirm = null,
            onCancel = null
        )
    }
}
