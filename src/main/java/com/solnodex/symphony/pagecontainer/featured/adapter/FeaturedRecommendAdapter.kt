/*
 * Feeds the featured recommend list: each item's layout template picks a view type, the view type
 * picks a holder factory, and binding is delegated to the holder's bind with the adapter position.
 * Attach and detach events are forwarded to the holders, which lets the banner start and stop its
 * looping. DiffCallback matches rows by entity id and then compares them with equals.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.symphony.common.adapter.LoadMoreAdapter
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback

class FeaturedRecommendAdapter(
    private val callback: FeaturedRecommendCallback,
    private val analyticsCallback: AnalyticsContainerCallback
) :
    LoadMoreAdapter<CardListDetail, BaseRecommendViewHolder>(DiffCallback) {

    /**
     * A null item or any unlisted template falls to VIEW_TYPE_EMPTY, which renders through
     * EmptyViewHolder as an empty view.
     */
    override fun getActualItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item?.layoutTpl ?: "") {
            "phone_banner_ff" -> {
                VIEW_TYPE_BANNER
            }

            "phone_feed_fes" -> {
                VIEW_TYPE_IMAGE_TEXT_SMALL
            }

            "phone_feed_feb" -> {
                VIEW_TYPE_IMAGE_TEXT_LARGE
            }

            "phone_feed_visb" -> {
                VIEW_TYPE_VIDEO
            }

            "phone_feed_podcast" -> {
                VIEW_TYPE_PODCAST
            }

            "phone_banner_station" -> {
                VIEW_TYPE_STATION
            }

            else -> {
                VIEW_TYPE_EMPTY
            }
        }
    }

    override fun onBindActualViewHolder(
        holder: BaseRecommendViewHolder, position: Int, item: CardListDetail
    ) {
        holder.bind(item, position)
    }

    /**
     * Each view type returned above has a branch here. The station holder and the empty holder are
     * created without the analytics callback.
     */
    override fun onCreateActualViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseRecommendViewHolder {
        return when (viewType) {
            VIEW_TYPE_BANNER -> {
                BannerViewHolder.create(parent, callback, analyticsCallback)
            }

            VIEW_TYPE_IMAGE_TEXT_SMALL -> {
                ImageTextSmallViewHolder.create(parent, callback, analyticsCallback)
            }

            VIEW_TYPE_IMAGE_TEXT_LARGE -> {
                ImageTextLargeViewHolder.create(parent, callback, analyticsCallback)
            }

            VIEW_TYPE_VIDEO -> {
                VideoViewHolder.create(parent, callback, analyticsCallback)
            }

            VIEW_TYPE_PODCAST -> {
                PodcastViewHolder.create(parent, callback, analyticsCallback)
            }

            VIEW_TYPE_STATION -> {
                StationCardViewHolder.create(parent, callback)
            }

            else -> {
                EmptyViewHolder(parent)
            }
        }
    }

    /**
     * The type check is needed because this override takes any RecyclerView.ViewHolder. Holders
     * that are not a BaseRecommendViewHolder receive only the base behaviour.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BaseRecommendViewHolder) {
            holder.onViewAttachedToWindow()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BaseRecommendViewHolder) {
            holder.onViewDetachedFromWindow()
        }
    }

    /**
     * Holds an empty FrameLayout made from the parent's context and ignores bind, so unsupported
     * items occupy a row with no content.
     */
    class EmptyViewHolder(view: ViewGroup) :
        BaseRecommendViewHolder(FrameLayout(view.context)) {
        override fun bind(item: CardListDetail, position: Int) {

        }
    }

    companion object {
        /**
         * getActualItemViewType and onCreateActualViewHolder both switch on these values, so a new
         * layout needs its own constant plus a branch in each method.
         */
        private const val VIEW_TYPE_BANNER = 1
        private const val VIEW_TYPE_IMAGE_TEXT_LARGE = 2
        private const val VIEW_TYPE_IMAGE_TEXT_SMALL = 3
        private const val VIEW_TYPE_VIDEO = 4
        private const val VIEW_TYPE_PODCAST = 5
        private const val VIEW_TYPE_EMPTY = 6
        private const val VIEW_TYPE_STATION = 7

        object DiffCallback : DiffUtil.ItemCallback<CardListDetail>() {
            override fun areItemsTheSame(
                oldItem: CardListDetail, newItem: CardListDetail
            ): Boolean {
                // Rows count as the same item when their entity ids match, so two cards sharing an
                // id are treated as one row that moved or changed.
                return oldItem.entityId == newItem.entityId
            }

            override fun areContentsTheSame(
                oldItem: CardListDetail, newItem: CardListDetail
            ): Boolean {
                // Content equality relies on CardListDetail's equals; when it reports a
                // difference, DiffUtil rebinds the row.
                return oldItem == newItem
            }
        }
    }

}
