/*
 * Shows a banner card as a looping image carousel built from the card's episodes, reports one card
 * exposure per bind, and on a tapped episode calls the page callback and then records a click.
 * Auto-scroll is started at the end of bind and again whenever the adapter reports the holder
 * attached, and it is stopped on detach. Instances come only from create, which inflates the
 * layout.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.databinding.ItemRecommendBannerBinding
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback
import com.solnodex.symphony.pagecontainer.featured.adapter.banner.BannerImageAdapter
import com.solnodex.symphony.pagecontainer.featured.adapter.banner.BannerIndicator
import com.youth.banner.config.IndicatorConfig

class BannerViewHolder private constructor(
    private val binding: ItemRecommendBannerBinding,
    private val callback: FeaturedRecommendCallback,
    private val analyticsCallback: AnalyticsContainerCallback
) : BaseRecommendViewHolder(binding.root) {

    /**
     * Card offset is the 1-based adapter position, so position 0 reports offset 1. The same card
     * info object is reused for the exposure, for every banner image and for clicks.
     */
    override fun bind(item: CardListDetail, position: Int) {

        val trackCardInfo = AnalyticsCardInfoProperty(
            cardType = item.layoutTpl,
            cardName = "图文流 banner 卡片",
            cardId = "${item.cardId}",
            cardOffset = position + 1
        )

        // The exposure id comes from the episode list's hashCode. A null list uses Kotlin's null
        // hashCode of 0, so the id becomes "0".
        analyticsCallback.container.trackCardExposure(
            exposureView = binding.track1,
            cardInfo = trackCardInfo,
            contentInfoProperty = AnalyticsContentInfoProperty(contentType = "1"),
            exposureId = item.episodes?.hashCode().toString()
        )

        binding.banner.apply {

            val adapter =
                BannerImageAdapter(item.episodes ?: emptyList(), analyticsCallback, trackCardInfo)
            setAdapter(adapter)
            // The indicator, its left placement and its left and bottom margins of 22 and 18
            // (through the dp extension) are set only when there are at least two episodes. With
            // one episode or none, no indicator is added and auto-loop stays off below.
            if ((item.episodes?.size ?: 0) > 1) {
                setIndicator(BannerIndicator(this.context))
                setIndicatorGravity(IndicatorConfig.Direction.LEFT)
                setIndicatorMargins(
                    IndicatorConfig.Margins((22 as Number).dp.toInt(), 0, 0, (18 as Number).dp.toInt())
                )
            }
            setBannerRound(3.dp)
            // When looping is enabled, images advance every 5000 milliseconds.
            setLoopTime(5000)
            isAutoLoop((item.episodes?.size ?: 0) > 1)
            setOnBannerListener { data, _ ->
                if (data is CardEpisodeModel) {
                    callback.onBannerClick(data)
                    analyticsCallback.container.trackClickAction(
                        cardInfo = trackCardInfo,
                        contentInfo = AnalyticsContentInfoProperty(
                            contentName = data.name,
                            contentId = data.entityId,
                            contentType = "1",
                            contentOffset = "${position + 1}"
                        ),
                        clickType = AnalyticsClickType.ContentClick
                    )
                }
            }
            start()
        }
    }

    override fun onViewAttachedToWindow() {
        binding.banner.start()
    }

    override fun onViewDetachedFromWindow() {
        binding.banner.stop()
    }

    companion object {

        fun create(
            parent: ViewGroup,
            callback: FeaturedRecommendCallback,
            analyticsCallback: AnalyticsContainerCallback
        ): BannerViewHolder {
            val binding = ItemRecommendBannerBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return BannerViewHolder(binding, callback, analyticsCallback)
        }

    }

}
