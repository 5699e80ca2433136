/*
 * Base for feed cards: the final bind lets the subclass fill its views through bindData and then
 * reports exposures, and trackClick gives subclasses a shared click report. The first feed card
 * also reports a card-level exposure and stores its 1-based position in the shared
 * feedMixCardOffset. Every feed holder uses that value to turn its adapter position into an offset
 * within the feed. Offsets for the other cards therefore depend on the first feed card having been
 * bound before them.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.View
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendFragment

abstract class BaseFeedViewHolder(
    private val view: View,
    private val viewTr: View,
    private val viewTr2: View,
    private val analyticsCallback: AnalyticsContainerCallback,
) : BaseRecommendViewHolder(view) {

    final override fun bind(item: CardListDetail, position: Int) {

        bindData(item, position)

        if (item.isFeedFirst) {

            // This is set before the content exposure below so that the first card's own content
            // offset works out to 1. For example, at position 3 the offset becomes 4, and 3 - 4 +
            // 2 = 1.
            feedMixCardOffset = position + 1

            val trackCardInfo = AnalyticsCardInfoProperty(
                cardType = "phone_feed_mix",
                cardName = "图文 feed",
                cardId = "${FeaturedRecommendFragment.feedMixCardId}",
                cardOffset = feedMixCardOffset
            )

            analyticsCallback.container.trackCardExposure(
                exposureView = viewTr,
                cardInfo = trackCardInfo,
                contentInfoProperty = AnalyticsContentInfoProperty(contentType = "103"),
                exposureId = "${item.entityId}phone_feed_mix"
            )

        }

        // For the first card, the content exposure uses the second tracking view, because the
        // first one already carries the card exposure. A later card at position 5, with the offset
        // at 4, reports content offset 3.
        analyticsCallback.container.trackContentExposure(
            exposureView = if (item.isFeedFirst) viewTr2 else view,
            cardInfo = AnalyticsCardInfoProperty(
                cardType = "phone_feed_mix",
                cardName = "图文流 feed 卡片",
                cardId = "${FeaturedRecommendFragment.feedMixCardId}",
                cardOffset = feedMixCardOffset
            ),
            contentInfoProperty = AnalyticsContentInfoProperty(
                contentName = item.name,
                contentId = item.entityId,
                contentType = item.contentType.toString(),
                contentOffset = "${position - feedMixCardOffset + 2}"
            ),
            exposureId = item.entityId
        )

    }

    abstract fun bindData(item: CardListDetail, position: Int)

    /**
     * Unlike the exposure, the content offset here is the plain 1-based adapter position, while
     * the card offset still comes from the shared feedMixCardOffset.
     */
    fun trackClick(item: CardListDetail, position: Int) {

        analyticsCallback.container.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(
                cardType = "phone_feed_mix",
                cardName = "图文流 feed 卡片",
                cardId = "${FeaturedRecommendFragment.feedMixCardId}",
                cardOffset = feedMixCardOffset
            ),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = item.name,
                contentId = item.entityId,
                contentType = item.contentType.toString(),
                contentOffset = "${position + 1}"
            ),
            clickType = AnalyticsClickType.ContentClick
        )

    }

    companion object {
        // Adapter position after the first feed card, shared by all feed holders
        var feedMixCardOffset = 0
    }
}
