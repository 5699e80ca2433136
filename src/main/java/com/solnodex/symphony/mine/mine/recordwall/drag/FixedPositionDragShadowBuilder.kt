package com.solnodex.symphony.mine.mine.recordwall.drag

import android.graphics.Canvas
import android.graphics.Point
import android.view.View

class FixedPositionDragShadowBuilder(
    view: View,
    private val x: Float,  // The x-coordinate of the touch point within the view
    private val y: Float,  // The y-coordinate of the touch point within the view
    private val scale: Float = 1f  // Scale factor to adjust size
) : View.DragShadowBuilder(view) {

    private var originalX = 0f
    private var originalY = 0f

    override fun onDrawShadow(canvas: Canvas) {
        // Translate the canvas by the original offset
        canvas.translate(originalX, originalY)
        // Scale the shadow
        canvas.scale(scale, scale)
        // Draw the shadow
        super.onDrawShadow(canvas)
    }

    /**
     * The size and the touch point use the same scale, so the finger keeps its relative spot. For
     * example, a 200x100 view at scale 0.5 gives a 100x50 shadow, and a touch at (80, 40) maps to
     * (40, 20).
     */
    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        // Calculate the scaled size
        val width = (view.width * scale).toInt()
        val height = (view.height * scale).toInt()
        outShadowSize.set(width, height)

        // Set the touch point based on the fixed position
        outShadowTouchPoint.set((x * scale).toInt(), (y * scale).toInt())
    }
}
