/*
 * Sets up a 120 dp square dialog styled like the loading dialog, with dimming and the cancel flags
 * off, whose single text view can be rewritten after it is built.
 */
package com.solnodex.symphony.common.dialog

import android.graphics.Color
import com.solnodex.common.base.BaseViewBindingDialog
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.symphony.common.databinding.DialogSymphonyProgressBinding

class SymphonyProgressDialog :
    BaseViewBindingDialog<DialogSymphonyProgressBinding>() {

    init {
        width = 120.getDpInt()
        height = 120.getDpInt()
        backgroundColor = Color.parseColor("#CC000000")
        radius = 3.getDpInt()
        isDimEnabled = false
        isCanceledBack = false
        isCanceledOnTouchOutside = false
    }

    override fun initView(binding: DialogSymphonyProgressBinding) {

    }

    /**
     * Does nothing when safeBinding or its tvProgress is null, and the text is not kept to apply
     * later.
     */
    fun updateText(text: String) {
        safeBinding?.tvProgress?.text = text
    }
}
