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
import com.solnodex.symphony.databinding.ItemRecommendPodcastBinding
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback

/**
 * The podcast card of the featured feed: the cover over a blurred copy of itself, title, creator
 * and publish time. A click goes to [FeaturedRecommendCallback.onPodcastClick].
 */
class PodcastViewHolder private constructor(
    private val binding: ItemRecommendPodcastBinding,
    private val callback: FeaturedRecommendCallback,
    analyticsContainerCallback: AnalyticsContainerCallback
) : BaseFeedViewHolder(binding.root, binding.includeTrack.track1, binding.includeTrack.track2, analyticsContainerCallback) {
    companion object {
        fun create(parent: ViewGroup, callback: FeaturedRecommendCallback, analyticsContainerCallback: AnalyticsContainerCallback): PodcastViewHolder {
            val binding = ItemRecommendPodcastBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return PodcastViewHolder(binding, callback, analyticsContainerCallback)
        }
    }

    init {
        binding.blurView.setupWith(binding.coverContainer).setBlurRadius(20f)
    }

    override fun bindData(item: CardListDetail, position: Int) {
        binding.root.onClickWithDebounce {
            onItemClick(item, position, it)
        }
        binding.ivBackground.load(item.pic)
        binding.ivCover.load(item.pic) {
            transformations(Transformation.RoundedCorners(1.5.dp))
            placeholder(R.drawable.recommend_text_small_placeholder_image)
            error(R.drawable.recommend_text_small_placeholder_image)
            crossfade(true)
        }
        binding.tvTitle.text = item.name
        binding.tvCreator.text = item.creator?.name
        binding.tvPublishTime.text = TimeUtils.formatTimestamp(item.releaseTime?.toLongOrNull() ?: 0)
    }

    private fun onItemClick(item: CardListDetail, layoutPosition: Int, view: View) {
        callback.onPodcastClick(item)
        trackClick(item, layoutPosition)
    }
}
