/*
 * Data-binding adapters that give any View carrying the bindModelTouch or bindViewTouch attribute
 * its touch-alpha behaviour; the bound Boolean value itself is never read.
 */
package com.solnodex.symphony.helper

import android.view.View
import androidx.databinding.BindingAdapter
import com.solnodex.symphony.common.utils.extensions.bindModelTouchAlpha
import com.solnodex.symphony.common.utils.extensions.bindViewTouchAlpha

object TouchHelper {
    @JvmStatic
    @BindingAdapter(requireAll = true, value = ["bindModelTouch"])
    fun bindModelTouch(iv: View, bindModel: Boolean?) {
        iv.bindModelTouchAlpha()
    }

    @JvmStatic
    @BindingAdapter(requireAll = true, value = ["bindViewTouch"])
    fun bindViewTouch(iv: View, bindView: Boolean?) {
        iv.bindViewTouchAlpha()
    }
}
