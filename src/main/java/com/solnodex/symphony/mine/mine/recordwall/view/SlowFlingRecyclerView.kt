/*
 * Slows flings by halving both velocities before RecyclerView handles them, so 4000 px/s becomes
 * 2000. The halved value is what RecyclerView's minimum-velocity check and any attached fling
 * listener receive.
 */
package com.solnodex.symphony.mine.mine.recordwall.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class SlowFlingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val flingFactor = 0.5f  // 越小越慢

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(
            (velocityX * flingFactor).toInt(),
            (velocityY * flingFactor).toInt()
        )
    }
}
