/*
 * Code input field that ignores every text context menu action and keeps the caret at the end of
 * the text.
 */
package com.solnodex.symphony.login.verify

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.maning.pswedittextlibrary.MNPasswordEditText

class LoginVerifyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MNPasswordEditText(context, attrs, defStyleAttr) {

    /**
     * Returning true reports every action, such as paste or copy, as handled without running it.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchEvent = super.onTouchEvent(event)
        val length = text?.length ?: 0
        // The caret returns to the end after the base class handles the touch, so tapping inside
        // "1234" leaves it at 4.
        setSelection(length)
        return touchEvent
    }


}
