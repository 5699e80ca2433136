/*
 * Offers alert, confirm and input shortcuts that build a DynaDialogConfig with default button
 * labels and pass it to one of two show overloads. The overloads differ only by the type of
 * onConfirm: a no-argument lambda picks the plain factory, and a String lambda picks the input
 * factory. Both show the fragment and return it, so callers can dismiss it themselves when
 * autoDismiss is false.
 */
package com.solnodex.common.ui.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

object DynaDialog {

    /**
     * Sets only a confirm button. cancelButton is left null, so no cancel button appears.
     */
    fun alert(
        fragmentManager: FragmentManager,
        content: CharSequence,
        title: String? = null,
        confirmText: String = "确定",
        onConfirm: (() -> Unit)? = null
    ): DialogFragment {
        return show(
            fragmentManager = fragmentManager,
            config = DynaDialogConfig(
                title = title,
                content = content,
                confirmButton = ButtonConfig(
                    text = confirmText
                ),
                cancelable = true,
                autoDismiss = true
            ),
            onConfirm = onConfirm
        )
    }

    /**
     * onConfirm is required here, unlike in alert.
     */
    fun confirm(
        fragmentManager: FragmentManager,
        content: CharSequence,
        title: String? = null,
        confirmText: String = "确定",
        cancelText: String = "取消",
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null
    ): DialogFragment {
        return show(
            fragmentManager = fragmentManager,
            config = DynaDialogConfig(
                title = title,
                content = content,
                confirmButton = ButtonConfig(
                    text = confirmText
                ),
                cancelButton = ButtonConfig(
                    text = cancelText
                ),
                cancelable = true,
                autoDismiss = true
            ),
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }

    /**
     * Always uses the TEXT input type, with no prefix, sanitizer or description. The String
     * overload of show is chosen because onConfirm takes the typed text.
     */
    fun input(
        fragmentManager: FragmentManager,
        title: String? = null,
        content: CharSequence? = null,
        hint: String? = null,
        defaultValue: String? = null,
        maxLength: Int? = null,
        confirmText: String = "确定",
        cancelText: String = "取消",
        onConfirm: (String) -> Unit,
        onCancel: (() -> Unit)? = null
    ): DialogFragment {
        return show(
            fragmentManager = fragmentManager,
            config = DynaDialogConfig(
                title = title,
                content = content,
                input = InputConfig(
                    hint = hint,
                    defaultValue = defaultValue,
                    maxLength = maxLength,
                    inputType = DynaDialogInputType.TEXT
                ),
                confirmButton = ButtonConfig(
                    text = confirmText
                ),
                cancelButton = ButtonConfig(
                    text = cancelText
                ),
                cancelable = true,
                autoDismiss = true
            ),
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }

    fun show(
        fragmentManager: FragmentManager,
        config: DynaDialogConfig,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): DialogFragment {

        val dialog = DynaConfigDialog.create(
            config = config,
            onConfirm = onConfirm,
            onCancel = onCancel
        )

        // Every dialog from this object uses the same tag. show commits a fragment transaction, so
        // views are filled in after this returns.
        dialog.show(fragmentManager, "DynaDialog")
        return dialog
    }

    fun show(
        fragmentManager: FragmentManager,
        config: DynaDialogConfig,
        onConfirm: (String) -> Unit,
        onCancel: (() -> Unit)? = null
    ): DialogFragment {

        // If config.input is null, confirming this dialog invokes no callback; it only dismisses
        // when autoDismiss is true.
        val dialog = DynaConfigDialog.createWithInput(
            config = config,
            onConfirm = onConfirm,
            onCancel = onCancel
        )

        dialog.show(fragmentManager, "DynaDialog")
        return dialog
    }
}
