/*
 * Builds the footer row shown under a paged note feed. The footer shows a "no more data" tip or an
 * offline notice with a tappable action. A layout-change listener on the attached RecyclerView
 * keeps isContentFullScreen up to date. displayLoadStateAsItem reads that flag and offlineTip, so
 * the footer exists only when the content overflows the list or an offline tip is set. Callers set
 * offlineTip and showOfflineInFooter before binding.
 */
package com.solnodex.symphony.note.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R

class NoteFeedLoadBottomAdapter(
    val notMoreTip: String = "全部加载完毕",
    private val smallMargin: Boolean = false,
    private val hasBar: Boolean = false,
    private val onOfflineClickListener: (() -> Unit)? = null
) : LoadStateAdapter<RecyclerView.ViewHolder>() {

    var isContentFullScreen: Boolean = false
    private var recyclerView: RecyclerView? = null
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        checkContentFullScreen()
    }

    var showOfflineInFooter = false
    var offlineTip = ""

    /**
     * The load state is ignored here, so a list shorter than its view shows no footer even at the
     * end of pagination, unless offlineTip is non-empty.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return isContentFullScreen || offlineTip.isNotEmpty()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        loadState: LoadState
    ) {
        holder as FooterHolder

        holder.itemView.apply {
            // Padding is set again on every bind because holders are reused: the top is 20 dp with
            // smallMargin or 28 dp otherwise, and the bottom is 20 dp with hasBar or 40 dp
            // otherwise.
            updatePadding(
                paddingLeft,
                if (smallMargin) 20.dpInt else 28.dpInt,
                paddingRight,
                if (hasBar) 20.dpInt else 40.dpInt
            )
        }

        val noMoreTip = holder.noMoreData
        // This tip requires an empty offlineTip, while the offline container requires a non-empty
        // one, so at most one of them is visible. With a tip set but showOfflineInFooter false,
        // neither is visible.
        noMoreTip.visibility = if (loadState.endOfPaginationReached && offlineTip.isEmpty()) View.VISIBLE else View.GONE
        noMoreTip.text = notMoreTip
        val isShowOffline = offlineTip.isNotEmpty() && showOfflineInFooter && loadState.endOfPaginationReached
        holder.offlineContainer.isVisible = isShowOffline
        if (isShowOffline) {
            holder.tvOfflineTip.text = offlineTip
            // The listener is attached again on each bind that shows the offline row.
            holder.tvOfflineClick.onClickWithDebounce {
                onOfflineClickListener?.invoke()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return FooterHolder(inflater.inflate(R.layout.item_note_feed_footer, parent, false))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The reference and listener live only between attach and detach, so
        // checkContentFullScreen does nothing while detached.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
        this.recyclerView = null
    }

    private fun checkContentFullScreen() {
        recyclerView?.let { view ->
            val isFullScreen = view.computeVerticalScrollRange() > view.height
            if (isContentFullScreen != isFullScreen) {
                // Notifying only on a real change matters because the notify triggers another
                // layout, which calls this method again. The refresh makes the adapter ask
                // displayLoadStateAsItem for its item count again.
                isContentFullScreen = isFullScreen
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Child views are looked up once per holder, not on every bind.
     */
    class FooterHolder(
        itemView: View
    ): RecyclerView.ViewHolder(itemView) {
        val noMoreData: TextView = itemView.findViewById(R.id.noMoreData)
        val offlineContainer: ConstraintLayout = itemView.findViewById(R.id.offlineContainer)
        val tvOfflineTip: TextView = itemView.findViewById(R.id.tvOfflineTip)
        val tvOfflineClick: TextView = itemView.findViewById(R.id.tvOfflineClick)
    }
}
