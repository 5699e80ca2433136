/*
 * Shows a title, with or without content, on SymphonyFullDialog. create stores the two values, and
 * initViews, called from the base class's createView, copies them into the views. No button is
 * shown or wired.
 */
package com.solnodex.symphony.helper

import android.view.View
import android.widget.TextView
import me.dkzwm.widget.fet.ClearEditText

/**
 * Buttonless tip: title and optional content; the caller lets a tap outside close it.
 */
class SymphonyContentTipDialog : SymphonyFullDialog() {

    private var title: String = ""
    private var content: CharSequence? = null

    companion object {
        fun create(title: String, content: CharSequence?): SymphonyContentTipDialog =
            SymphonyContentTipDialog().apply {
                this.title = title
                this.content = content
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
        // Only null skips the content view; an empty string still makes it visible.
        if (content != null) {
            contentView.visibility = View.VISIBLE
            contentView.text = content
        }
    }
}
