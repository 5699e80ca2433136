/*
 * Reserves blank vertical space whose height is 20.dpInt, plus whatever part of another 20.dpInt
 * the navigation bar height does not already cover.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.solnodex.infra.tool.extensions.dpInt
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.max

class NavigationBarSpaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Overriding draw skips the background, foreground and onDraw, so the view never paints
     * anything.
     */
    override fun draw(canvas: Canvas) {
        //empty
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val navBarHeight = ImmersionBar.getNavigationBarHeight(context)
        val height = 20
        // If the bar is at least 20.dpInt tall, the height is 20.dpInt; with a bar height of 0 it
        // doubles. EXACTLY ignores the parent's height limit.
        val layoutHeight = (height.dpInt + max(0, height.dpInt - navBarHeight))
        val measuredHeight = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, measuredHeight)
    }

}
