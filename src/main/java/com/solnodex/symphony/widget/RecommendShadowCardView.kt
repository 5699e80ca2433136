package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

class RecommendShadowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr) {

    init {
        val shadowColor = Color.parseColor("#08000000")
        // Shadow colours can only be set from API 28; older versions fade the shadow through the
        // shared outline provider instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = shadowColor
            outlineSpotShadowColor = shadowColor
        } else {
            outlineProvider = sharedOutlineProvider
        }
    }
}
