/*
 * A vertical RecyclerView whose scrollbar thumb has a fixed size taken from an attribute, and
 * whose thumb position is rescaled against the first scrollable distance it sees. With
 * effectEnable set, it adds 100 dp fading edges and forces overscroll, but its edge effects paint
 * nothing.
 */
package com.fenvevia.solnodex_app.music.lrc

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.R
import com.solnodex.baseutil.dp2Px

class VerticalSingleRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private val effectEnable: Boolean
    private val scrollbarLength: Int
    private var range = -1f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSingleRecyclerView)
        effectEnable = array.getBoolean(R.styleable.VerticalSingleRecyclerView_effectEnable, false)
        scrollbarLength =
            array.getDimension(R.styleable.VerticalSingleRecyclerView_scrollbarLength, 0f).toInt()
        array.recycle()
        if (effectEnable) {
            edgeEffectFactory = MyEdgeEffectFactory()
            setVerticalFadingEdgeEnabled(true)
            setFadingEdgeLength(100.dp2Px())
            overScrollMode = OVER_SCROLL_ALWAYS
        }
    }

    override fun computeVerticalScrollExtent(): Int {
        // The thumb size does not depend on content: a scrollbarLength of 20 px gives an extent of
        // 60.
        return (scrollbarLength * 3.0f).toInt()
    }

    override fun computeVerticalScrollOffset(): Int {
        var offset = super.computeVerticalScrollOffset()
        // With no scrollbarLength attribute, the framework offset is returned unchanged.
        if (scrollbarLength != 0) {
            // Scale the offset against the scrollable range captured once content can scroll
            val range = super.computeVerticalScrollRange()
            val extent = super.computeVerticalScrollExtent()
            // The first non-zero scrollable distance is kept; later content changes never update it.
            if (this.range <= 0f) {
                this.range = (range - extent) * 1.0f
            }
            if (this.range == 0f) {
                offset = 0
            } else {
                // Example: a cached distance of 800 (range 1000 minus extent 200), a current range
                // of 1000 and a raw offset of 400 give 400 * 1000 / 800 = 500.
                offset = ((offset * range / this.range).toInt())
            }
        }
        return offset
    }

    class MyEdgeEffectFactory : EdgeEffectFactory() {
        override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
            return object : EdgeEffect(recyclerView.getContext()) {
                /**
                 * Draws nothing, so overscroll shows no glow.
                 */
                override fun draw(canvas: Canvas): Boolean {
                    return true
                }
            }
        }
    }
}
