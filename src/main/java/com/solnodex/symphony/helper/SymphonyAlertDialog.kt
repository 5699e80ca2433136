/*
 * Builds a one-button alert on SymphonyFullDialog. create copies its arguments into private
 * fields. Later, when the base class inflates its layout in createView, it calls initViews, which
 * shows the title, message and confirm views and fills them from those fields. A confirm tap runs
 * the callback first and dismisses only when autoDismiss is true, so with false the callback has
 * to close the dialog itself.
 */
package com.solnodex.symphony.helper

import android.view.View
import android.widget.TextView
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import me.dkzwm.widget.fet.ClearEditText

/**
 * One-button dialog: title, message and a confirm button that runs its callback and, with
 * autoDismiss, closes the dialog.
 */
class SymphonyAlertDialog : SymphonyFullDialog() {

    private var title: String = ""
    private var message: CharSequence = ""
    private var confirmText: String = ""
    private var autoDismiss: Boolean = true
    private var confirmCallback: (() -> Unit)? = null

    companion object {
        fun create(
            title: String,
            message: CharSequence,
            confirmText: String,
            autoDismiss: Boolean,
            confirmCallback: () -> Unit
        ): SymphonyAlertDialog = SymphonyAlertDialog().apply {
            this.title = title
            this.message = message
            this.confirmText = confirmText
            this.autoDismiss = autoDismiss
            this.confirmCallback = confirmCallback
        }
    }

    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: TextView,
        confirmView: TextView
    ) {
        // The input, description and cancel views are not touched here, so they stay as the layout
        // leaves them.
        titleView.visibility = View.VISIBLE
        titleView.text = title
        contentView.visibility = View.VISIBLE
        contentView.text = message
        confirmView.visibility = View.VISIBLE
        confirmView.text = confirmText
        confirmView.onClickWithDebounce {
            confirmCallback?.invoke()
            if (autoDismiss) dismiss()
        }
    }
}
