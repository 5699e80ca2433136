/*
 * When an animation ends with highlight false, swaps the fragment's delete icon back to its normal
 * drawable and sizes it to 50dp square; with highlight true, only the base call runs.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentRecordWallNewBinding

class DeleteToHighlightAnimListener(
    private val highlight: Boolean,
    private val fragment: RecordWallFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (!highlight) {
            // 替换图标
            with(fragment.binding as FragmentRecordWallNewBinding) {
                ivDelete.setImageResource(R.drawable.ic_record_wall_edit_delete)
                // 调整宽高为50dp
                val ivDeleteLp = ivDelete.layoutParams as FrameLayout.LayoutParams
                // The layout params are changed and then assigned back, so the view lays out again
                // with the new size.
                ivDeleteLp.width = 50.dpInt
                ivDeleteLp.height = 50.dpInt
                ivDelete.layoutParams = ivDeleteLp
            }
        }
    }
}
