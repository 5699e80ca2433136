/*
 * Shows the large image-text feed card: bindData fills the cover, title, creator and publish time.
 * It also sets a debounced click that calls the page callback and then reports the click through
 * the base trackClick. The layout's two included tracking views are handed to BaseFeedViewHolder
 * for card and content exposure, and instances come only from create.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.time.TimeUtils
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.databinding.ItemRecommendImageTextLargeBinding
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback

class ImageTextLargeViewHolder private constructor(
    private val binding: ItemRecommendImageTextLargeBinding,
    private val callback: FeaturedRecommendCallback,
    analyticsCallback: AnalyticsContainerCallback
) : BaseFeedViewHolder(binding.root, binding.includeTrack.track1, binding.includeTrack.track2, analyticsCallback) {

    override fun bindData(item: CardListDetail, position: Int) {
        // The click lambda captures the item and position of this particular bind.
        binding.root.onClickWithDebounce {
            callback.onImageTextLargeClick(item)
            trackClick(item, position)
        }
        // The same drawable is shown while the image loads and after a load error.
        binding.ivCover.load(item.pic) {
            transformations(Transformation.RoundedCorners(1.5.dp))
            placeholder(R.drawable.recommend_text_large_placeholder_image)
            error(R.drawable.recommend_text_large_placeholder_image)
            crossfade(true)
        }
        binding.tvTitle.text = item.name
        binding.tvCreator.text = item.creator?.name
        val publishTime = item.releaseTime
        // A missing or non-numeric release time becomes 0, so "abc" is formatted as timestamp 0.
        binding.tvPublishTime.text = TimeUtils.formatTimestamp(publishTime?.toLongOrNull() ?: 0L)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            callback: FeaturedRecommendCallback,
            analyticsCallback: AnalyticsContainerCallback
        ): ImageTextLargeViewHolder {
            // attachToParent is false because RecyclerView adds the holder's view to the parent
            // itself.
            val binding = ItemRecommendImageTextLargeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ImageTextLargeViewHolder(binding, callback, analyticsCallback)
        }
    }

}
