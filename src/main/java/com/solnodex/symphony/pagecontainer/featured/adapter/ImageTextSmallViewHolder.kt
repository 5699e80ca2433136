/*
 * Binds one card into a small row with a cover image, title, creator name and release time. The
 * holder can only be built through create, which inflates the layout without attaching it to the
 * parent. The track views and analytics callback go to BaseFeedViewHolder, and its trackClick is
 * used on tap. A debounced tap on the row first notifies the featured callback, then records the
 * click with the item and its bound position.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.time.TimeUtils
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.databinding.ItemRecommendImageTextSmallBinding
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback

class ImageTextSmallViewHolder private constructor(
    private val binding: ItemRecommendImageTextSmallBinding,
    private val callback: FeaturedRecommendCallback,
    analyticsContainerCallback: AnalyticsContainerCallback
) : BaseFeedViewHolder(binding.root,binding.includeTrack.track1, binding.includeTrack.track2,analyticsContainerCallback) {
    companion object {
        /**
         * attachToRoot is false because the RecyclerView adds the item view itself.
         */
        fun create(parent: ViewGroup, callback: FeaturedRecommendCallback,analyticsContainerCallback: AnalyticsContainerCallback): ImageTextSmallViewHolder {
            val binding = ItemRecommendImageTextSmallBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ImageTextSmallViewHolder(binding, callback,analyticsContainerCallback)
        }
    }
    override fun bindData(item: CardListDetail, position: Int) {
        // The listener is set again on every bind so that a recycled holder reports the current
        // item and position, not an earlier one.
        binding.root.onClickWithDebounce {
            onItemClick(item,position, it)
        }
        // One placeholder image is used both while loading and when loading fails, so a failed
        // cover still fills the space.
        binding.ivCover.load(item.pic) {
            transformations(Transformation.RoundedCorners(1.5.dp))
            placeholder(R.drawable.recommend_text_small_placeholder_image)
            error(R.drawable.recommend_text_small_placeholder_image)
            crossfade(true)
        }
        binding.tvTitle.text = item.name
        binding.tvCreator.text = item.creator?.name
        // releaseTime is a string, and a missing or non-numeric value falls back to 0 before it is
        // formatted.
        binding.tvPublishTime.text = TimeUtils.formatTimestamp(item.releaseTime?.toLongOrNull() ?: 0)
    }
    private fun onItemClick(item: CardListDetail,layoutPosition:Int, view: View) {
        callback.onImageTextSmallClick(item)
        trackClick(item,layoutPosition)
    }

}
