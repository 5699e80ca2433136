/*
 * A dialog shown at the bottom of the screen, with a white background and rounded corners, whose
 * done button runs an optional caller-supplied callback and then dismisses the dialog. setCallback
 * must be called before the tap for the callback to run.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.dialog

import android.graphics.Color
import android.view.Gravity
import com.solnodex.common.base.BaseViewBindingDialog
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.DialogHifiContentTipBinding
import splitties.init.appCtx

class HifiContentTipDialog : BaseViewBindingDialog<DialogHifiContentTipBinding>() {

    override val horizontalSwipeDownDismissEnabled: Boolean
        get() = true

    init {
        setGravity(Gravity.BOTTOM)
        // Converts 3 dp to pixels from the app context's density: a density of 2.75 gives 8.25,
        // which is truncated to 8.
        setRadius((3f * appCtx.resources.displayMetrics.density).toInt())
        setBackgroundColor(Color.WHITE)
        setPadding(20.dpInt,0,20.dpInt,30.dpInt)
    }

    private var callback: (() -> Unit)? = null

    override fun initView(binding: DialogHifiContentTipBinding) {
        binding.done.onClickWithDebounce {
            callback?.invoke()
            dismiss()
        }
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }
}
