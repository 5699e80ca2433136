/*
 * Shows one header row above a paged feed while loading is idle, as the entry to the note publish
 * screen. updateTopicConfig stores an optional topic config. Whether that config exists picks both
 * the view type and the layout, and binding fills the title, prefix and icon from it. A click
 * opens NotePublishActivity with the topic's id and titles, or with no topic when the config is
 * null, and records a click event.
 */
package com.solnodex.symphony.note.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.MinePublicTopicConfig
import com.solnodex.symphony.note.publish.NotePublishActivity

class NoteFeedLoadHeaderAdapter: LoadStateAdapter<RecyclerView.ViewHolder>() {

    private var topicConfig: MinePublicTopicConfig? = null

    class HeaderHolder(view: View): RecyclerView.ViewHolder(view)
    /**
     * Type 1 with a config and 0 without, so RecyclerView never reuses a holder inflated from the
     * other layout.
     */
    override fun getStateViewType(loadState: LoadState): Int = if (topicConfig != null) 1 else 0
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        // The header appears only for NotLoading; during Loading or Error the adapter reports zero
        // items, so the row disappears.
        return loadState is LoadState.NotLoading
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        topicConfig?.let { config ->
            holder.itemView.findViewById<TextView>(R.id.topicTitle)?.text = config.title
            val prefixView = holder.itemView.findViewById<TextView>(R.id.topicTitlePrefix)
            prefixView?.isVisible = !config.titlePrefix.isNullOrEmpty()
            prefixView?.text = config.titlePrefix
            val iconView = holder.itemView.findViewById<ImageView>(R.id.iconView)
            // A null or empty URL uses the local logo directly; otherwise the same logo serves as
            // the placeholder and the error image.
            if (config.iconUrl.isNullOrEmpty()) {
                iconView?.setImageResource(R.drawable.ic_logo_publish)
            } else {
                iconView?.load(config.iconUrl) {
                    crossfade(true)
                    placeholder(R.drawable.ic_logo_publish)
                    error(R.drawable.ic_logo_publish)
                }
            }
        }

        // The click reads topicConfig when it fires, not when the row was bound, so it follows the
        // latest updateTopicConfig.
        holder.itemView.onClickWithDebounce {
            topicConfig?.let {
                val context = holder.itemView.context
                NotePublishActivity.start(context, topicId = it.entityId, topicTitle = it.title, topicTitlePrefix = it.titlePrefix)
            } ?: NotePublishActivity.start(holder.itemView.context)
            DynaAnalyticsUtils.trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsPageInfoProperty("我的"),
                AnalyticsContentInfoProperty.default,
                AnalyticsClickType.ButtonClick,
                "我的发布入口"
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): RecyclerView.ViewHolder {
        val layout = if (topicConfig != null) {
            R.layout.item_mine_published_feed_config_header
        } else {
            R.layout.item_mine_published_feed_header
        }
        val root = LayoutInflater.from(parent.context).inflate(
            layout,
            parent,
            false
        )
        return HeaderHolder(root)
    }

    fun updateTopicConfig(newTopicConfig: MinePublicTopicConfig?) {
        topicConfig = newTopicConfig
        // A full refresh is needed because a new config can change the view type and layout while
        // the load state stays the same.
        notifyDataSetChanged()
    }
}
