/*
 * Gives a MaterialCardView a faint shadow. On API 28 and up it sets the ambient and spot shadow
 * colors to the same color. On older versions it installs one shared outline provider instead,
 * which draws a rounded outline at low alpha that follows the card's corner radius.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.card.MaterialCardView

class RecommendShadowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr) {

    init {
        val shadowColor = Color.parseColor("#08000000")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = shadowColor
            outlineSpotShadowColor = shadowColor
        } else {
            outlineProvider = sharedOutlineProvider
        }
    }
}

/**
 * Built on first access and then reused by every card below API 28. Sharing it works because
 * getOutline reads all sizes from the view passed in.
 */
internal val sharedOutlineProvider by lazy {
    createSharedOutlineProvider()
}

private fun createSharedOutlineProvider(): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            // Views that are not cards get square corners.
            val cornerRadius = (view as? MaterialCardView)?.radius ?: 0f
            outline.setRoundRect(0, 0, width, height, cornerRadius)
            outline.alpha = 0.03f
        }
    }
}
