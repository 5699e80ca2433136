package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A touch area that draws nothing: it lies over other views and takes their clicks.
 */
class ClickableInvisibleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    init {
        setWillNotDraw(true)
        isClickable = true
    }
}
