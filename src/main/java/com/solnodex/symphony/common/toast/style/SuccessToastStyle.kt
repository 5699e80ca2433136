/*
 * Supplies a toast style whose view comes from the success layout binding; the toast host calls
 * createView, getGravity and getYOffset to build it and anchor it near the top.
 */
package com.solnodex.symphony.common.toast.style

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.toast.DynaToastStyle
import com.solnodex.symphony.common.databinding.ToastSuccessViewBinding
import me.jessyan.autosize.utils.ScreenUtils

class SuccessToastStyle : DynaToastStyle {

    override fun createView(context: Context): View {
        ToastSuccessViewBinding.inflate(LayoutInflater.from(context)).run {
            // The text view takes the standard android.R.id.message id so code looking up that id
            // finds where the toast text goes.
            message.id = android.R.id.message
            return root
        }
    }

    override fun getGravity(): Int = Gravity.TOP

    /**
     * The offset is 100 dp in pixels minus the status bar height, e.g. 300 px minus 72 px gives
     * 228 px.
     */
    override fun getYOffset(): Int = getDpInt(100) - ScreenUtils.getStatusBarHeight()
}
