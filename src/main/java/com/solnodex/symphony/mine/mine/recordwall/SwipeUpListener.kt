/*
 * Closes the record wall on an upward swipe, but only outside edit mode and once the wall scroll
 * view cannot scroll any further down.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.FragmentActivity
import com.solnodex.symphony.databinding.FragmentRecordWallNewBinding
import com.solnodex.symphony.mine.mine.recordwall.drag.SwipeGestureListener

class SwipeUpListener(
    val fragment: RecordWallFragment,
    activity: FragmentActivity
) : SwipeGestureListener(activity) {
    override fun onSwipeUp() {
        // 非编辑模式下，如果已经滑到底，则关闭
        if (fragment.viewModel.editMode.value != true) {
            // 判断是否已经划到底了
            val hasMoreDown = (fragment.binding as FragmentRecordWallNewBinding).wallScroll.canScrollVertically(1)
            if (!hasMoreDown) {
                fragment.wallViewModel.requestRecordsWallClose()
            }
        }
    }
}
