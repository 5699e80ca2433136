/*
 * Sets up a 100 dp square dialog with a translucent black, rounded background, and turns off
 * dimming and both cancel flags.
 */
package com.solnodex.symphony.common.dialog

import android.graphics.Color
import com.solnodex.common.base.BaseViewBindingDialog
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.symphony.common.databinding.DialogSymphonyLoadingBinding

class SymphonyLoadingDialog :
    BaseViewBindingDialog<DialogSymphonyLoadingBinding>() {

    init {
        width = 100.getDpInt()
        height = 100.getDpInt()
        backgroundColor = Color.parseColor("#CC000000")
        radius = 3.getDpInt()
        isDimEnabled = false
        isCanceledBack = false
        isCanceledOnTouchOutside = false
    }

    /**
     * Binds nothing, because every setting lives in the init block.
     */
    override fun initView(binding: DialogSymphonyLoadingBinding) {

    }

}
