/*
 * Hosts a view binding in a FrameLayout: during construction its root is added as a child, then
 * init(attrs) runs, both before subclass property initializers.
 */
package com.fenvevia.solnodex_app.music.lrc

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

abstract class BaseView<T : ViewBinding?> @JvmOverloads constructor(@JvmField protected var mContext: Context, attrs: AttributeSet? = null) : FrameLayout(mContext, attrs) {
    init {
        addView(getViewBinding()?.getRoot())
        init(attrs)
    }

    abstract fun init(attrs: AttributeSet?)

    abstract fun getViewBinding(): T?
}
