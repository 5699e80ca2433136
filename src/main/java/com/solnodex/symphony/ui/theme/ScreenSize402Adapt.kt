/*
 * Lets an implementing screen have AutoSize adapt it against a 402dp design width.
 */
package com.solnodex.symphony.ui.theme

import me.jessyan.autosize.internal.CustomAdapt

interface ScreenSize402Adapt : CustomAdapt {
    override fun getSizeInDp(): Float {
        return 402f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }
}
