/*
 * Exposes the text selection changes of a DynaEditText through a settable callback.
 */
package com.solnodex.symphony.note.publish.view

import android.content.Context
import android.util.AttributeSet
import com.solnodex.common.ui.typography.DynaEditText

/**
 * 带有选择监听功能的 EditText
 */
class ParagraphSpacingEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : DynaEditText(context, attrs, defStyleAttr) {

    var onSelectionChangedListener: ((selStart: Int, selEnd: Int) -> Unit)? = null

    /**
     * The parent's handling runs before the callback, and then the new start and end offsets are
     * passed on. Equal offsets mean a caret with no selection.
     */
    public override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        onSelectionChangedListener?.invoke(selStart, selEnd)
    }
}
