package com.solnodex.infra.tool.toast

import android.content.Context
import android.view.Gravity
import android.view.View

/**
 * The defaults are top gravity with zero offsets and margins. Implementations only have to provide
 * createView.
 */
interface DynaToastStyle {
    /**
     * @return The gravity of the toast.
     */
    fun getGravity(): Int {
        return Gravity.TOP
    }

    /**
     * @return Horizontal margin.
     */
    fun getHorizontalMargin(): Float {
        return 0f
    }

    /**
     * @return Vertical margin.
     */
    fun getVerticalMargin(): Float {
        return 0f
    }

    /**
     * @return The x-position offset from the gravity side.
     */
    fun getXOffset(): Int {
        return 0
    }

    /**
     * @return The y-position offset from the gravity side.
     */
    fun getYOffset(): Int {
        return 0
    }

    /**
     * Builds the toast's layout. The gravity, margins and offsets above position it.
     */
    fun createView(context: Context): View
}
