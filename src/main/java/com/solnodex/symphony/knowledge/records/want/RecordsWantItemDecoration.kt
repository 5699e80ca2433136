/*
 * Adds spacing between cards only while the list uses a grid: a left inset chosen by column, and a
 * bottom gap on every row except the last.
 */
package com.solnodex.symphony.knowledge.records.want

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.getDpInt

class RecordsWantItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // 双列模式
        val layoutManager = parent.layoutManager
        // The single-column linear layout gets no extra offsets.
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val spanCount = layoutManager.spanCount
        // This count includes the load-more footer, because the RecyclerView's adapter is the list
        // joined with the footer.
        val itemCount = parent.adapter?.itemCount ?: 0
        val position = parent.getChildAdapterPosition(view)
        // With two spans, even positions get the wide left inset and odd positions the narrow one.
        when(position % spanCount) {
            0 -> {
                outRect.left = 20.getDpInt()
            }
            1 -> {
                outRect.left = 5.getDpInt()
            }
        }
        // 最后一行不需要下间距
        val realRowCount = (itemCount + spanCount - 1) / spanCount
        if ((position / spanCount + 1) == realRowCount) {
            return
        }
        outRect.bottom = 10.getDpInt()
    }
}
