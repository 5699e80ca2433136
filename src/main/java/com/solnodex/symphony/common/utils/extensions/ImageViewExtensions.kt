/*
 * Skips setImageResource when the resource id stored in a view tag under KEY_IRD matches the one
 * requested, so repeated calls with the same drawable don't reload it.
 */
package com.solnodex.symphony.common.utils.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.solnodex.symphony.common.R

@IdRes private val KEY_IRD = R.id.imageViewDebounceId

fun ImageView.setImageResourceDebounce(@DrawableRes resId: Int) {
    if (getTag(KEY_IRD) == resId) return
    setImageResource(resId)
    setTag(KEY_IRD, resId)
}
