/*
 * Renders one row of the crate-digging tab's lazy list. The invoke operator takes a row index,
 * looks up the matching CrateDiggingListItem, and picks a composable by the item's subtype; plain
 * cards are further dispatched on their layoutTpl string. Most branches pass in callback objects
 * built from the shared view model, the row's UI model and a derived position, and attach an
 * exposure modifier. The constructor holds what every row shares: the item list, a position
 * offset, the timeline transition controller, a context, the top padding, the detail-args state
 * that timeline cards write into, and the list-idle flag. Nothing here is mutated except
 * unifiedDetailArgs, which the timeline branch sets through onOpenDetail.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.toComposeColor
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingBannerCampaignItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingHotlistGroupItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingModuleTitleComponent
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.LargeNoteItemWrap
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingPostGroupItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingRankingItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingRecordAggregationItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingSearchItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingStaticItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.CrateDiggingVinyTopicItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.PersonRecommendRecordBoxCard
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.PersonRecommendRecordCard
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.RecordDrawerCard
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeModule
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TopicDrawerCard
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.widget.compose.TopicCard
import com.solnodex.symphony.widget.compose.TopicWidthType

/**
 * 列表 item 主包装（[LazyListScope.itemsIndexed] 的 `itemContent`）：
 * 按 [CrateDiggingListItem] 分发卡片；卡片 / Banner / Timeline / 唱片盒 / Vinyl 使用 `exposureOnce`；
 * Timeline 的页面级逻辑通过 [TimelineNarrativeModule] 回调闭包注入宿主。
 * 各业务点击与曝光逻辑以命名回调类拆开，本类只做装配。
 */
internal class CrateDiggingTabItemContent(
    private val items: List<CrateDiggingListItem>,
    private val itemIndexFix: Int,
    private val viewModel: CrateDiggingTabViewModel,
    private val timelineTransitionController: TimelineTransitionController,
    private val context: Context,
    private val topPaddingDp: Dp,
    private val unifiedDetailArgs: MutableState<TimelineDetailArgs?>,
    private val isListIdle: State<Boolean>,
) {
    /**
     * Called once per row with the lazy item scope and the row index. The index must lie within
     * items, because the lookup below indexes the list directly. The result is a side-effect-free
     * composition of exactly one row composable, or nothing for unknown or skipped types.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The constructor properties are copied into locals, so the remember blocks and lambdas
        // below capture these values rather than the enclosing instance.
        val localViewModel = viewModel
        val localTimelineTransitionController = timelineTransitionController
        val localContext = context
        val localTopPaddingDp = topPaddingDp
        val localUnifiedDetailArgs = unifiedDetailArgs
        val localIsListIdle = isListIdle
        // Throws IndexOutOfBoundsException when index is outside 0 until items.size, so the caller
        // must pass indices of this same list.
        val eachItem = items[index]
        // One-based tracking position shifted by itemIndexFix. For example, index 0 with
        // itemIndexFix 2 gives 0 + 1 + 2 = 3. Most remember keys below include it, so a card that
        // moves to another position gets fresh callbacks carrying the new number.
        val itemIndex = index + 1 + itemIndexFix
        when (eachItem) {
            is CrateDiggingListItem.CardItem -> {
                val cardUIModel = eachItem.card
                // Built once per card and shared by every template branch that attaches it.
                // Branches that render nothing leave it unattached, though its remembered callback
                // is still created.
                val cardModifier = Modifier.exposureOnce(
                    exposureKey = cardUIModel.cardId,
                    onExposed = remember(cardUIModel.cardId, cardUIModel.layoutTpl, itemIndex) {
                        CardExposureCallback(cardUIModel, localViewModel, itemIndex)
                    },
                )
                // Matching is an exact string comparison. Any template not listed falls to the
                // else branch and renders nothing.
                when (cardUIModel.layoutTpl) {
                    "phone_hotlist_group", "phone_hotlist_aggregation" -> {
                        // Two templates share the hotlist group composable. All five callbacks are
                        // remembered on cardId and position, so they keep their identity across
                        // recompositions while the card stays in place.
                        CrateDiggingHotlistGroupItem(
                            card = cardUIModel,
                            itemClickCallback = remember(cardUIModel.cardId, itemIndex) {
                                HotRankItemClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            onWantClick = remember(cardUIModel.cardId, itemIndex) {
                                CrateDiggingHotRankWantClick(localViewModel, cardUIModel, itemIndex)
                            },
                            onExpose = remember(cardUIModel.cardId, itemIndex) {
                                HotlistExposureAction(localViewModel, cardUIModel, itemIndex)
                            },
                            onReleaseExpose = remember(cardUIModel.cardId, itemIndex) {
                                HotlistReleaseExposureAction(localViewModel, cardUIModel, itemIndex)
                            },
                            onTitleClick = remember(cardUIModel.cardId, itemIndex) {
                                HotRankTitleClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            modifier = cardModifier.padding(bottom = modelPadding),
                        )
                    }

                    "phone_cratedigging" -> {
                        // The bottom padding is modelPadding plus 12.dp, which is 12.dp more than
                        // the other card branches use.
                        CrateDiggingStaticItem(
                            detail = cardUIModel,
                            function = remember(cardUIModel.cardId, itemIndex) {
                                TrackCardClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            modifier = cardModifier
                                .padding(horizontal = 20.dp)
                                .padding(bottom = modelPadding + 12.dp),
                        )
                    }

                    "phone_post_aggregation" -> {
                        // The body click and the title click are separate actions, each remembered
                        // on cardId and position.
                        CrateDiggingPostGroupItem(
                            item = cardUIModel,
                            onClick = remember(cardUIModel.cardId, itemIndex) {
                                PostGroupItemClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            onTitleClick = remember(cardUIModel.cardId, itemIndex) {
                                PostGroupTitleClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            modifier = cardModifier.padding(bottom = modelPadding),
                        )
                    }

                    "phone_topic_aggregate" -> {
                        // These arguments are positional, so their order must match
                        // TopicDrawerCard's parameter order. The first callback is the shared
                        // NoOpAction; the second is the click action and the third is the exposure
                        // action.
                        TopicDrawerCard(
                            cardUIModel,
                            remember(cardUIModel.cardId, itemIndex) { NoOpAction },
                            remember(cardUIModel.cardId, itemIndex) {
                                CrateDiggingTopicClickItem(localViewModel, cardUIModel, itemIndex)
                            },
                            remember(cardUIModel.cardId, itemIndex) {
                                CrateDiggingTopicExposureItem(localViewModel, cardUIModel, itemIndex)
                            },
                            modifier = cardModifier.padding(bottom = modelPadding),
                        )
                    }

                    "phone_ranking_hot" -> {
                        val currentCardUIModel = cardUIModel
                        // The want-toggle action is wired to onEpisodeSelected and the item-click
                        // action to onEpisodeClick. Swapping them would send want toggles to the
                        // click path.
                        val onWantClick = remember(cardUIModel.cardId, itemIndex) {
                            CrateDiggingWantClick(localViewModel, cardUIModel, itemIndex)
                        }
                        val onItemClick = remember(cardUIModel.cardId, itemIndex) {
                            RankItemClickAction(localViewModel, cardUIModel, itemIndex)
                        }
                        // Horizontal 20.dp padding is applied before the bottom padding, and both
                        // sit outside the card's exposure modifier in the chain.
                        CrateDiggingRankingItem(
                            detail = currentCardUIModel,
                            onEpisodeClick = onItemClick,
                            onEpisodeSelected = onWantClick,
                            modifier = cardModifier
                                .padding(horizontal = 20.dp)
                                .padding(bottom = modelPadding),
                        )
                    }

                    "phone_topic_single" -> {
                        val currentCardUIModel = cardUIModel
                        // Only the first episode is shown. With null or empty episodes, the cover,
                        // label and description receive null and the title falls back to an empty
                        // string.
                        val episodeModel = currentCardUIModel.episodes?.firstOrNull()
                        TopicCard(
                            onTopicClick = remember(currentCardUIModel.cardId, itemIndex) {
                                // The possibly null episode is handed to the click action together
                                // with the card and the position, and the action is remembered on
                                // cardId and position.
                                CrateDiggingTopicSingleClick(
                                    episodeModel,
                                    localViewModel,
                                    currentCardUIModel,
                                    itemIndex,
                                )
                            },
                            widthType = TopicWidthType.Adaptive,
                            coverPath = episodeModel?.topicImageUrl,
                            placeholderColor = episodeModel?.topicImageColorScale.toComposeColor(DynaColor.color989898),
                            errorColor = episodeModel?.topicImageColorScale.toComposeColor(DynaColor.color989898),
                            label = episodeModel?.topicLabelDesc,
                            title = episodeModel?.topicTitle ?: "",
                            description = episodeModel?.topicBriefDescription,
                            modifier = cardModifier
                                .padding(horizontal = 20.dp)
                                .padding(bottom = modelPadding),
                        )
                    }

                    "phone_search" -> {
                        // The search card takes no callbacks, only the shared exposure modifier
                        // and padding.
                        CrateDiggingSearchItem(
                            modifier = cardModifier
                                .padding(horizontal = 20.dp)
                                .padding(bottom = modelPadding),
                        )
                    }

                    "phone_topnotes_large", "phone_topnotes_small" -> {
                        val currentCardUIModel = cardUIModel
                        // Both note templates use the same wrapper with the fallback card-click
                        // action, remembered on cardId and position.
                        LargeNoteItemWrap(
                            detail = currentCardUIModel,
                            function = remember(cardUIModel.cardId, itemIndex) {
                                TrackCardClickFallbackAction(localViewModel, cardUIModel, itemIndex)
                            },
                            modifier = cardModifier
                                .padding(horizontal = 20.dp)
                                .padding(bottom = modelPadding),
                        )
                    }

                    "phone_vinyl_feed" -> {
                        // 不渲染
                    }

                    "phone_vinyl_drawer" -> {
                        // Besides the card-level exposure carried by cardModifier, the drawer gets
                        // its own per-item exposure action, plus separate title and item-click
                        // actions.
                        RecordDrawerCard(
                            detail = cardUIModel,
                            onTitleClick = remember(cardUIModel.cardId, itemIndex) {
                                TrackDrawerRecordCardClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            onItemClick = remember(cardUIModel.cardId, itemIndex) {
                                DrawerRecordCardItemClickAction(localViewModel, cardUIModel, itemIndex)
                            },
                            modifier = cardModifier.padding(bottom = modelPadding),
                            onItemExpose = remember(cardUIModel.cardId, itemIndex) {
                                DrawerRecordCardExposureAction(localViewModel, cardUIModel, itemIndex)
                            },
                        )
                    }

                    else -> { /* 未知 layoutTpl，不渲染 */ }
                }
            }

            is CrateDiggingListItem.BannerCampaignItem -> {
                // The click action is also keyed on dataKey, so new banner content under an
                // unchanged cardId gets a fresh action. The exposure action is not remembered and
                // is constructed on every recomposition, with cardId as the exposure key.
                eachItem.uiModel.let { uiModel ->
                    CrateDiggingBannerCampaignItem(
                        model = uiModel,
                        onItemClick = remember(uiModel.cardId, uiModel.dataKey, itemIndex) {
                            BannerCampaignClickAction(localViewModel, uiModel, itemIndex)
                        },
                        modifier = Modifier.exposureOnce(
                            exposureKey = uiModel.cardId,
                            onExposed = BannerExposureAction(localViewModel, uiModel, itemIndex),
                        ),
                    )
                }
            }

            is CrateDiggingListItem.TimelineItem -> {
                val uiModel = eachItem.uiModel
                val model = eachItem.card
                // A null timeline list becomes an empty list, so the module always receives a
                // non-null list of days.
                val timelineDays = model.timelines ?: emptyList()
                // onOpenDetail writes the tapped args into the shared MutableState, and any
                // composable reading unifiedDetailArgs recomposes with them. The other timeline
                // callbacks are constructed fresh on each recomposition with the current position.
                // The deep-link and play-music actions receive only the context, and the
                // related-item route action is passed as a shared object.
                TimelineNarrativeModule(
                    uiModel = uiModel,
                    timelineDayRespList = timelineDays,
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = modelPadding)
                        .exposureOnce(
                            exposureKey = uiModel.cardId,
                            onExposed = TimelineModuleExposure(localViewModel, uiModel, itemIndex),
                        ),
                    activeTransitionController = localTimelineTransitionController,
                    onOpenDetail = { args -> localUnifiedDetailArgs.value = args },
                    onDateTap = TimelineAxisClick(localViewModel, uiModel, itemIndex),
                    onLoadMoreTap = TimelineTitleClickAction(localViewModel, uiModel, itemIndex),
                    onGroupExpand = TimelineAxisDetailAction(localViewModel, uiModel, itemIndex),
                    onCardBarcodeTap = TimelineEventCardSwipeDetail(localViewModel, uiModel, itemIndex),
                    onCardNoteTap = TimelineEventCardSwipe(localViewModel, uiModel, itemIndex),
                    onCardTap = TimelineEventCardClick(localViewModel, uiModel, itemIndex),
                    onCardRelatedTap = WantListToggleAction(localViewModel),
                    onRelatedItemTap = RelatedItemRouteAction,
                    onCardDeepLinkTap = TimelineEventLandingNavigation(localContext),
                    onPlayMusicTap = TimelineNotePublishAction(localContext),
                )
            }

            is CrateDiggingListItem.ImmersiveRecordBoxCardItem -> {
                // currentRecordBoxItem is the same object as eachItem and is handed to every
                // record box action. Only the prefetched vinyl provider is remembered, keyed on
                // cardId alone, so it survives position changes. The remaining actions are rebuilt
                // on each recomposition with the current position.
                val currentRecordBoxItem = eachItem
                // The exposure modifier here carries no padding; spacing for this row comes from
                // inside the aggregation composable, using topPaddingDp.
                CrateDiggingRecordAggregationItem(
                    model = eachItem,
                    topPaddingDp = localTopPaddingDp,
                    onClick = RecordBoxButtonClickAction(localViewModel, currentRecordBoxItem, itemIndex),
                    todayRecordPrefetchedVinylUri = remember(eachItem.cardId) {
                        CrateDiggingImmersiveRecordBoxProvider(localViewModel, currentRecordBoxItem)
                    },
                    onVinylModuleShowMore = RecordBoxDetailsClickAction(localViewModel, currentRecordBoxItem, itemIndex),
                    onVinylSingleItemSelected = RecordBoxItemClick(localViewModel, currentRecordBoxItem, itemIndex),
                    onTabSelected = RecordBoxSwipeClick(localViewModel, currentRecordBoxItem, itemIndex),
                    getPeripheralResourceCache = AutoEnterRecordRoomClick(localViewModel, currentRecordBoxItem, itemIndex),
                    onHostPageCardImpression = RecordBoxItemExposureAction(localViewModel, currentRecordBoxItem, itemIndex),
                    modifier = Modifier.exposureOnce(
                        exposureKey = eachItem.cardId,
                        onExposed = RecordBoxCardExposure(localViewModel, currentRecordBoxItem, itemIndex),
                    ),
                )
            }

            is CrateDiggingListItem.VinylRecordHeader -> {
                // An empty title renders nothing, not even the spacer, so the header row takes no
                // height.
                if (eachItem.title.isNotEmpty()) {
                    Column {
                        CrateDiggingModuleTitleComponent(
                            title = eachItem.title,
                        )
                        // Separates the title from the first record by listPadding, the same gap
                        // used below each vinyl row.
                        Spacer(modifier = Modifier.height(listPadding))
                    }
                }
            }

            is CrateDiggingListItem.VinylRecordItem -> {
                // rememberUpdatedState lets the remembered callbacks read the latest uiModel and
                // index, even when a recomposition leaves their remember keys unchanged.
                val recordState = rememberUpdatedState(eachItem.uiModel)
                val idxState = rememberUpdatedState(eachItem.index)
                // onMarkChange is keyed on entityId only, so it relies on recordState for the
                // current model. The exposure modifier gets no exposureKey here, and its action is
                // constructed on each recomposition.
                PersonRecommendRecordCard(
                    model = eachItem.uiModel,
                    onClick = remember(eachItem.uiModel.entityId, eachItem.index) {
                        VinylFeedItemClickAction(recordState, idxState, localViewModel, localContext)
                    },
                    onMarkChange = remember(eachItem.uiModel.entityId) {
                        CrateDiggingCurrentWantClick(recordState, localViewModel)
                    },
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = listPadding)
                        .exposureOnce(onExposed = VinylFeedExposure(eachItem, localViewModel, eachItem.uiModel)),
                )
            }

            is CrateDiggingListItem.VinylRecordBoxItem -> {
                // As in the record row above, the state holders keep the remembered click action
                // reading the current box model and index.
                val boxState = rememberUpdatedState(eachItem.uiModel)
                val idxState = rememberUpdatedState(eachItem.index)
                // Reading the value inside composition subscribes this row, so it recomposes
                // whenever the list's idle flag changes.
                val isIdle = localIsListIdle.value
                // The click action is remembered on entityId and index and reads the box through
                // boxState. The exposure modifier has no exposureKey and receives a freshly
                // constructed action on each recomposition.
                PersonRecommendRecordBoxCard(
                    recommendRecordBoxUiModel = eachItem.uiModel,
                    onClick = remember(eachItem.uiModel.entityId, eachItem.index) {
                        RecordBoxClickAction(boxState, localViewModel, idxState, localContext)
                    },
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = listPadding)
                        .exposureOnce(onExposed = VinylRecordBoxFeedExposure(eachItem, localViewModel, eachItem.uiModel)),
                )
            }

            is CrateDiggingListItem.VinylTopicItem -> {
                // A null record skips the row entirely, so no padding or exposure is attached. The
                // click is remembered on the record's entityId and the item's own index, not on
                // the derived position.
                eachItem.record?.let { topicItem ->
                    CrateDiggingVinyTopicItem(
                        entity = topicItem,
                        onClick = remember(topicItem.entityId, eachItem.index) {
                            CrateDiggingVinylTopicClick(localViewModel, topicItem, eachItem)
                        },
                        modifier = Modifier
                            .padding(horizontal = 20.dp)
                            .padding(bottom = listPadding)
                            .exposureOnce(onExposed = VinylTopicExposure(localViewModel, eachItem)),
                    )
                }
            }

            else -> { /* 其他类型不渲染 */ }
        }
    }
}
