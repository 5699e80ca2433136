/*
 * Shows a list of CardEpisodeModel items as banner pages for the banner library's BannerAdapter.
 * onCreateHolder inflates one ItemBannerImageBinding per page, and onBindView hands the item and
 * its position to ImageHolder.bind. bind loads the picture, sets the title, shows or hides the
 * prompt group, and reports an exposure event. ImageHolder is an inner class so it can reach the
 * adapter's analyticsCallback and cardInfo.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.databinding.ItemBannerImageBinding
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(
    data: List<CardEpisodeModel>,
    private val analyticsCallback: AnalyticsContainerCallback,
    private val cardInfo: AnalyticsCardInfoProperty
) : BannerAdapter<CardEpisodeModel, BannerImageAdapter.ImageHolder>(data) {

    //创建 ViewHolder，可以用 viewType 这个字段来区分不同的 ViewHolder
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        // attachToRoot is false because RecyclerView attaches the holder's root view itself.
        val binding =
            ItemBannerImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageHolder(binding)
    }

    override fun onBindView(holder: ImageHolder, data: CardEpisodeModel, position: Int, size: Int) {
        // The position is used as BannerAdapter supplies it, and becomes the 1-based contentOffset
        // in bind.
        holder.bind(data, position)
    }

    inner class ImageHolder(private val binding: ItemBannerImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(episode: CardEpisodeModel, position: Int) {
            // The same drawable serves as placeholder and error image, so a page looks the same
            // while loading and after a failed load.
            binding.bannerImage.load(episode.pic) {
                placeholder(R.drawable.recommend_catouse_placeholder_image)
                error(R.drawable.recommend_catouse_placeholder_image)
            }

            binding.tvTitle.text = episode.name

            // 处理提示文字
            if (episode.shortName.isNotEmpty()) {
                binding.tvPrompt.text = episode.shortName
                binding.tvPrompt.visibility = View.VISIBLE
                binding.ivPromptLeft.visibility = View.VISIBLE
                binding.ivPromptRight.visibility = View.VISIBLE
            } else {
                binding.tvPrompt.visibility = View.GONE
                binding.ivPromptLeft.visibility = View.GONE
                binding.ivPromptRight.visibility = View.GONE
            }

            // Exposure is reported on every bind, tied to bannerImage and keyed by entityId.
            // contentOffset is position + 1, so position 0 gives "1".
            analyticsCallback.container.trackContentExposure(
                binding.bannerImage,
                cardInfo,
                AnalyticsContentInfoProperty(
                    contentName = episode.name,
                    contentId = episode.entityId,
                    contentType = "1",
                    contentOffset = (position + 1).toString()
                ),
                exposureId = episode.entityId
            )

        }

    }
}
