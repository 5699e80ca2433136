/*
 * Builds a two-button confirm dialog on SymphonyFullDialog. create stores its arguments in private
 * fields. initViews, called from the base class's createView when the layout is inflated, reads
 * them to show and fill the title, the optional content, cancel and confirm. Each button runs its
 * callback and then dismisses, so the dialog closes even when no cancel callback was given.
 */
package com.solnodex.symphony.helper

import android.view.View
import android.widget.TextView
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import me.dkzwm.widget.fet.ClearEditText

/**
 * Two-button dialog: title, optional content, cancel and confirm; each button runs its callback and
 * closes the dialog.
 */
class SymphonyConfirmDialog : SymphonyFullDialog() {

    private var title: String = ""
    private var content: CharSequence? = null
    private var confirmText: String = ""
    private var cancelText: String = ""
    private var confirmCallback: (() -> Unit)? = null
    /**
     * Nullable because create accepts null; with null, a cancel tap only dismisses.
     */
    private var cancelCallback: (() -> Unit)? = null

    companion object {
        fun create(
            title: String,
            content: CharSequence?,
            confirmText: String,
            cancelText: String,
            confirmCallback: () -> Unit,
            cancelCallback: (() -> Unit)?
        ): SymphonyConfirmDialog = SymphonyConfirmDialog().apply {
            this.title = title
            this.content = content
            this.confirmText = confirmText
            this.cancelText = cancelText
            this.confirmCallback = confirmCallback
            this.cancelCallback = cancelCallback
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
        titleView.visibility = View.VISIBLE
        titleView.text = title
        // Without content only the title and the buttons show.
        if (content != null) {
            contentView.visibility = View.VISIBLE
            contentView.text = content
        }
        cancelView.visibility = View.VISIBLE
        cancelView.text = cancelText
        // The callback runs before dismiss, while the dialog is still showing.
        cancelView.onClickWithDebounce {
            cancelCallback?.invoke()
            dismiss()
        }
        confirmView.visibility = View.VISIBLE
        confirmView.text = confirmText
        confirmView.onClickWithDebounce {
            confirmCallback?.invoke()
            dismiss()
        }
    }
}
