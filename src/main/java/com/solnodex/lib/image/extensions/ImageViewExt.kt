package com.solnodex.lib.image.extensions

import android.widget.ImageView
import com.solnodex.lib.image.R

/**
 * Skips setImageResource when resId matches the last id stored in the view's tag.
 */
fun ImageView.setImageResourceDebounce(resId: Int) {
    val tag = getTag(KEY_IRD)
    if (tag == resId) return
    setImageResource(resId)
    setTag(KEY_IRD, resId)
}

private val KEY_IRD = R.id.lib_imageloader_debounce_id
