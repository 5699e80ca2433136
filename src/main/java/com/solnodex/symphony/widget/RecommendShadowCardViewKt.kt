package com.solnodex.symphony.widget

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.card.MaterialCardView

internal val sharedOutlineProvider by lazy {
    createSharedOutlineProvider()
}

private fun createSharedOutlineProvider(): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            // Views other than MaterialCardView get square corners.
            val cornerRadius = (view as? MaterialCardView)?.radius ?: 0f
            outline.setRoundRect(0, 0, width, height, cornerRadius)
            // Alpha 0.03 keeps the shadow faint before API 28, where its colour can't be set.
            outline.alpha = 0.03f
        }
    }
}
