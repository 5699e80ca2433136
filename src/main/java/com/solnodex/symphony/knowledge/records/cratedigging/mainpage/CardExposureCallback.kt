/*
 * Reports a card's exposure to the view model, picking a fixed card name from the card's layout
 * template. Every branch calls trackCardExposure with the card id turned into a string and the
 * given offset. Only the single-topic branch also reports a topic exposure for its first episode.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

internal class CardExposureCallback(
    private val card: CardListDetail,
    private val viewModel: CrateDiggingTabViewModel,
    private val cardOffset: Int,
) : () -> Unit {
    override fun invoke() {
        // Templates are matched as exact strings. The two hotlist templates share one name, and
        // any template not listed here is reported with a null card name.
        when (card.layoutTpl) {
            "phone_post_aggregation" -> viewModel.trackCardExposure(
                layoutTpl = card.layoutTpl,
                cardId = card.cardId.toString(),
                cardOffset = cardOffset,
                cardName = "专栏聚合",
            )

            "phone_topic_aggregate" -> viewModel.trackCardExposure(
                layoutTpl = card.layoutTpl,
                cardId = card.cardId.toString(),
                cardOffset = cardOffset,
                cardName = "话题聚合",
            )

            "phone_topic_single" -> {
                viewModel.trackCardExposure(
                    layoutTpl = card.layoutTpl,
                    cardId = card.cardId.toString(),
                    cardOffset = cardOffset,
                    cardName = "单话题卡片",
                )
                // Runs after the general card exposure. If episodes is null or empty, item is
                // null. contentOffset is fixed at 1 to match passing only the first episode.
                viewModel.trackTopicCardExposure(
                    card = card,
                    item = card.episodes?.firstOrNull(),
                    cardOffset = cardOffset,
                    contentOffset = 1,
                    cardName = "单话题卡片",
                )
            }

            "phone_vinyl_drawer" -> viewModel.trackCardExposure(
                layoutTpl = card.layoutTpl,
                cardId = card.cardId.toString(),
                cardOffset = cardOffset,
                cardName = "唱片抽屉",
            )

            "phone_hotlist_group", "phone_hotlist_aggregation" -> viewModel.trackCardExposure(
                layoutTpl = card.layoutTpl,
                cardId = card.cardId.toString(),
                cardOffset = cardOffset,
                cardName = "聚合排行榜",
            )

            else -> viewModel.trackCardExposure(
                layoutTpl = card.layoutTpl,
                cardId = card.cardId.toString(),
                cardOffset = cardOffset,
                cardName = null,
            )
        }
    }
}
