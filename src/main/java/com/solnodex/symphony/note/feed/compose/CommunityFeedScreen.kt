/*
 * Renders a paged community note feed of note cards, topic aggregation strips and topic banners,
 * with empty, loading and error states that vary by feed type. CommunityFeedScreen owns view-local
 * overlay state: a map of note counter changes collected from NoteNumberHelper, plus a map of
 * record status overrides and two clear counters fed by RecordRelationSyncCenter events. Each
 * NoteCard item is passed through withNoteNumberChange and then withRecordRelationOverrides before
 * drawing, so local changes are layered over the paged data without reloading it. One
 * CommunityFeedAnalytics instance per feed type is handed to the note and topic cards for exposure
 * and click tracking. A top gradient image fades in once the list scrolls past a threshold.
 */
package com.solnodex.symphony.note.feed.compose

import android.content.Context
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.toComposeColor
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.components.UnifiedNoteCardActions
import com.solnodex.symphony.note.components.UnifiedNoteCardModes
import com.solnodex.symphony.note.components.UnifiedNoteItemCard
import com.solnodex.symphony.note.feed.NoteFeedFragment
import com.solnodex.symphony.note.feed.communityFeedErrorMessage
import com.solnodex.symphony.note.helper.NoteActionHelper
import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import com.solnodex.symphony.note.helper.NoteNumberHelper
import kotlinx.coroutines.flow.collectLatest
import kotlin.random.Random
import com.solnodex.common.ui.R as CommonUiR

/**
 * Length of the top shadow fade in either direction, used by the tween in CommunityFeedScreen.
 */
private const val TOP_SHADOW_ALPHA_ANIMATION_DURATION_MS = 150
/**
 * Quadratic ease-out, so the fade moves fastest at the start and slows to zero at the end. For
 * fraction 0.5 the output is 1 - 0.5 * 0.5 = 0.75, so three quarters of the fade is done at half
 * the duration.
 */
private val TopShadowDecelerateEasing = Easing { fraction ->
    1f - (1f - fraction) * (1f - fraction)
}
/**
 * Fallback background for SmallTopicEpisodeCard when topicImageColorScale cannot be turned into a
 * color.
 */
private val DEFAULT_TOPIC_CARD_COLOR = Color(0xFF798498)
/**
 * Fallback background for CommunityTopicItemCard, visible behind a missing or still-loading cover.
 */
private val DEFAULT_TOPIC_ITEM_COLOR = DynaColor.color989898
/**
 * Scroll distance within the first item after which the top shadow shows; CommunityFeedScreen
 * converts it to pixels for the current density.
 */
private val TOP_SHADOW_VISIBLE_THRESHOLD = 20.dp

/**
 * Chooses the empty-state UI by feed type.
 */
@Composable
private fun CommunityFeedEmptyContent(
    type: NoteFeedFragment.FeedType,
    onRetry: () -> Unit
) {
    // The main Feed treats an empty result as a data error and offers retry. FollowFeed shows the
    // follow prompt full screen. Any other type shows a plain no-data message with no action.
    when (type) {
        is NoteFeedFragment.FeedType.Feed -> {
            PageStateContent(
                PageState.Error(
                    message = stringResource(R.string.data_error),
                    action = PageAction.retry(onRetry),
                    style = PageStateStyle(centerInScreen = true, topOffsetDp = 100)
                )
            )
        }

        is NoteFeedFragment.FeedType.FollowFeed -> {
            FollowEmptyContent(isFullScreen = true)
        }

        else -> {
            PageStateContent(
                PageState.Empty(
                    message = stringResource(CommonUiR.string.common_ui_no_data),
                    style = PageStateStyle()
                )
            )
        }
    }
}

/**
 * Callers supply the paging items, list state and top padding, and receive the refresh, retry,
 * load-state, relation reload and want-toggle callbacks. The screen keeps only overlay state,
 * which is lost when it leaves composition.
 */
@Composable
fun CommunityFeedScreen(
    items: NotePagingItems,
    type: NoteFeedFragment.FeedType,
    state: LazyListState,
    contentTopPadding: Dp,
    modifier: Modifier = Modifier,
    isRefreshing: Boolean = false,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onLoadStates: (CombinedLoadStates, Int) -> Unit,
    onRelationReloadNeeded: () -> Unit,
    onToggleWant: (String, NoteReleaseEntity) -> Unit
) {
    // Keyed on type, so a different feed type gets a fresh analytics object with its own exposure
    // keys.
    val analytics = remember(type) { CommunityFeedAnalytics(type) }
    // Holds the latest counter change per noteId, and a later change for the same note replaces
    // the earlier one. Because this is a state map, each write recomposes the items that read it.
    val noteNumberChanges = remember { mutableStateMapOf<String, NoteNumberChangeEntity>() }
    // Maps a record entityId to the recordMarkStatus last set by a BY_IDS event; a later event for
    // the same id overwrites it.
    val recordStatusOverrides = remember { mutableStateMapOf<String, Int>() }
    // Counts CLEAR_ALL_OWNED events. withRecordRelationOverrides only checks whether the count is
    // above zero, but each increment also forces the note cards to recompose.
    var clearOwnedGeneration by remember { mutableIntStateOf(0) }
    // Works like clearOwnedGeneration, but for CLEAR_ALL_WANTED events.
    var clearWantedGeneration by remember { mutableIntStateOf(0) }
    // Threshold in pixels for this density; for example, 20dp at density 3 gives 60px.
    val topShadowThresholdPx = with(LocalDensity.current) { TOP_SHADOW_VISIBLE_THRESHOLD.roundToPx() }
    // derivedStateOf stops scrolling from recomposing the screen on every pixel; only a flip of
    // the boolean triggers recomposition.
    val showTopShadow by remember(state, topShadowThresholdPx) {
        derivedStateOf {
            // True once the first item is scrolled off, or once it is scrolled past the threshold.
            // With a 60px threshold: index 0 at offset 45 gives false, offset 61 gives true, and
            // index 1 at offset 0 gives true.
            state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > topShadowThresholdPx
        }
    }
    // Animates between 0 and 1 instead of switching, so the shadow fades over 150 ms each time
    // showTopShadow changes.
    val topShadowAlpha by animateFloatAsState(
        targetValue = if (showTopShadow) 1f else 0f,
        animationSpec = tween(
            durationMillis = TOP_SHADOW_ALPHA_ANIMATION_DURATION_MS,
            easing = TopShadowDecelerateEasing
        ),
        label = "CommunityFeedTopShadowAlpha"
    )

    // Keyed on Unit, so the collector starts once on entering composition and runs until the
    // screen leaves. It is not restarted when type or the callbacks change.
    LaunchedEffect(Unit) {
        // Each emission is a batch of changes. They are stored by noteId, so only notes present in
        // the map are rewritten later.
        NoteNumberHelper.noteNumberChangeFlow.collectLatest { changes ->
            changes.forEach { change -> noteNumberChanges[change.noteId] = change }
        }
    }
    // Applies record relation events to local state, so note cards show the new status without
    // reloading the page.
    LaunchedEffect(Unit) {
        RecordRelationSyncCenter.relationEvents.collect { event ->
            when (event.applyMode) {
                // Sets explicit statuses for the listed records; these take precedence over the
                // clear counters in withRecordRelationOverrides.
                ApplyMode.BY_IDS -> {
                    event.entityIds.forEach { recordStatusOverrides[it] = event.targetStatus }
                }
                // Applies to all records, not per id: bumping the counter makes every
                // single-record note whose record has status 1 render it as 0.
                ApplyMode.CLEAR_ALL_OWNED -> {
                    clearOwnedGeneration++
                }
                // Works like the branch above, but for records with status 2.
                ApplyMode.CLEAR_ALL_WANTED -> {
                    clearWantedGeneration++
                }
                // Handed to the caller, which owns the paging data and decides how to reload.
                ApplyMode.RELOAD_ONLY -> onRelationReloadNeeded()
            }
        }
    }

    // The bottom padding keeps the list above the bottom navigation bar. exposureOnce fires the
    // feed card exposure once for analytics.feedCardExposureKey.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(bottom = dimensionResource(R.dimen.bottom_navigation_bar_height))
            .exposureOnce(exposureKey = analytics.feedCardExposureKey) {
                analytics.trackFeedCardExposure()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // contentPadding puts contentTopPadding above the first item. The refresh indicator is
        // offset by the same amount, so it appears below the top area.
        NotePagingListScreen(
            pagingItems = items,
            modifier = Modifier.fillMaxSize(),
            listState = state,
            config = NotePagingListConfig(
                itemSpacing = 12.dp,
                contentPadding = PaddingValues(
                    top = contentTopPadding,
                    bottom = 12.dp
                ),
                showNoMore = true,
                enableRefresh = true,
                refreshIndicatorOffset = contentTopPadding
            ),
            itemContent = { index, item ->
                when (item) {
                    is NoteListItem.OfflineCleanupFooter -> Unit
                    // Inline variant of the follow prompt, 220dp tall, used when the list itself
                    // carries a follow-empty row.
                    NoteListItem.FollowEmpty -> FollowEmptyContent(isFullScreen = false)
                    // Header, footer and unsupported rows render nothing here.
                    NoteListItem.PublishEntryHeader -> Unit
                    is NoteListItem.UnsupportedItem -> Unit
                    is NoteListItem.TopicAggregationCard -> CommunityTopicAggregationCard(
                        detail = item.card,
                        model = item.fixedEpisode,
                        type = type,
                        analytics = analytics
                    )
                    is NoteListItem.TopicItem -> CommunityTopicItemCard(item.note, index, analytics)
                    is NoteListItem.NoteCard -> CommunityNoteCard(
                        entity = item.note
                            .withNoteNumberChange(noteNumberChanges[item.note.noteId])
                            .withRecordRelationOverrides(
                                recordStatusOverrides = recordStatusOverrides,
                                clearOwnedGeneration = clearOwnedGeneration,
                                clearWantedGeneration = clearWantedGeneration
                            ),
                        index = index,
                        analytics = analytics,
                        onToggleWant = onToggleWant
                    )
                }
            },
            errorContent = { throwable, _ ->
                val message = if (type is NoteFeedFragment.FeedType.Feed ||
                    type is NoteFeedFragment.FeedType.FollowFeed
                ) {
                    // Feed and FollowFeed map the throwable through communityFeedErrorMessage,
                    // with the generic data error as the fallback.
                    communityFeedErrorMessage(
                        throwable,
                        stringResource(R.string.data_error)
                    )
                } else {
                    // Other types show the raw exception message. A null, empty or whitespace-only
                    // message falls back to the generic data error.
                    throwable.message.orEmpty().takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.data_error)
                }
                PageStateContent(
                    PageState.Error(
                        message = message,
                        action = PageAction.retry(onRetry),
                        style = PageStateStyle(centerInScreen = true, topOffsetDp = 100)
                    )
                )
            },
            loadingContent = {
                if (type is NoteFeedFragment.FeedType.FollowFeed &&
                    AccountSessionProvider.isVisitor
                ) {
                    // A visitor on FollowFeed sees the follow prompt instead of the spinner while
                    // loading.
                    FollowEmptyContent(isFullScreen = true)
                } else {
                    // The loading state uses the same centered layout and 100dp top offset as the
                    // error state, so the two swap in place.
                    PageStateContent(
                        PageState.Loading(style = PageStateStyle(centerInScreen = true, topOffsetDp = 100))
                    )
                }
            },
            emptyContent = {
                CommunityFeedEmptyContent(type = type, onRetry = onRetry)
            },
            onRefresh = onRefresh,
            onLoadStateChanged = onLoadStates,
            onVisibleItemsIdle = { visibleItems ->
                analytics.trackVisibleBehaviorExposure(visibleItems)
            }
        )

        // Drawn after the list inside the Box, so it sits over the list's top padding area. Its
        // height equals contentTopPadding, and its alpha follows topShadowAlpha.
        Image(
            painter = painterResource(R.drawable.background_page_top_gradient_shadow),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(contentTopPadding)
                .alpha(topShadowAlpha),
            contentScale = ContentScale.FillBounds
        )
    }
}

/**
 * Draws one note with UnifiedNoteItemCard in community mode and wires each card action to
 * analytics; the like and favorite actions also call NoteActionHelper.
 */
@Composable
private fun CommunityNoteCard(
    entity: NoteDetailsEntity,
    index: Int,
    analytics: CommunityFeedAnalytics,
    onToggleWant: (String, NoteReleaseEntity) -> Unit
) {
    val cardMode = UnifiedNoteCardModes.community
    // Exposure key for exposureOnce; the prefix keeps note keys apart from the topic keys used
    // elsewhere in this file.
    val holderKey = "community_" + entity.noteId
    // Tracking runs before NoteActionHelper, so the like and favorite labels are chosen from the
    // state before the toggle; for example, a likeStatus of 1 picks the first of the two like
    // labels. Each toggle gets a random int in [1000, Int.MAX_VALUE) as its second argument. A
    // null record key reaches onToggleWant as an empty string.
    UnifiedNoteItemCard(
        entity = entity,
        mode = cardMode,
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .exposureOnce(exposureKey = holderKey) {
                // index is the item's position in the paging list, passed to analytics unchanged.
                analytics.trackNoteExposure(entity, index)
            },
        actions = UnifiedNoteCardActions(
            onNoteClick = {
                analytics.trackNoteClick(entity, index)
            },
            onAuthorClick = {
                analytics.trackButtonClick(entity, index, "点击头像")
            },
            onTopicClick = {
                val topic = entity.topics?.firstOrNull()
                analytics.trackButtonClick(
                    entity,
                    index,
                    "话题",
                    "124",
                    topic?.topicId,
                    topic?.topicTitle
                )
            },
            onLikeClick = {
                analytics.trackButtonClick(
                    entity,
                    index,
                    if (entity.likeStatus == 1) "取消点赞" else "点赞"
                )
                NoteActionHelper.toggleLike(entity, Random.nextInt(1000, Int.MAX_VALUE))
            },
            onFavoriteClick = {
                analytics.trackButtonClick(
                    entity,
                    index,
                    if (entity.isCollected()) "取消收藏" else "收藏"
                )
                NoteActionHelper.checkToggleCollection(
                    entity,
                    Random.nextInt(1000, Int.MAX_VALUE)
                )
            },
            onCommentClick = {
                analytics.trackButtonClick(entity, index, "评论")
            },
            onRecordWantClick = { key, record ->
                analytics.trackRecordWantClick(entity, index, key, record)
                onToggleWant(key.orEmpty(), record)
            },
            onRecordExpose = { key, record ->
                analytics.trackRecordExposure(key, record, index)
            }
        )
    )
}

/**
 * Builds the horizontal strip for a topic aggregation card: an optional fixed topic tile at the
 * start, then a scrolling row of episode cards.
 */
@Composable
private fun CommunityTopicAggregationCard(
    detail: CardListDetail,
    model: CardEpisodeModel?,
    type: NoteFeedFragment.FeedType,
    analytics: CommunityFeedAnalytics
) {
    // Keyed by cardId, so the strip's exposure fires once per card id.
    val topicAggregationHolderKey = "topic-card:${detail.cardId}"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .exposureOnce(exposureKey = topicAggregationHolderKey) {
                analytics.trackTopicAggregationCardExposure(detail.cardId.toString())
            },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // When model is null, the fixed tile and its 8dp spacer are left out and the row adds its
        // own 20dp start padding instead.
        if (model != null) {
            // The fixed tile reports position 1 to analytics, so the episodes start at position 2.
            FixedTopicEpisodeCard(
                model = model,
                onClick = {
                    handleRouter(model.action)
                    analytics.trackTopicAggregationClick(model, 1)
                }
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // weight(1f) gives the row only the width left over after the fixed tile and spacer.
        LazyRow(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(
                start = if (model == null) 20.dp else 0.dp,
                end = 12.dp
            )
        ) {
            // Both count and key read detail.episodes with an empty fallback, so a null list gives
            // zero items. Keys prefer topicId, then entityId, then the index as text; LazyRow
            // requires unique keys, so two episodes with the same topicId must not share a row.
            items(
                count = (detail.episodes ?: emptyList()).size,
                key = { index ->
                    val item = (detail.episodes ?: emptyList())[index]
                    item.extParams?.topicId ?: item.entityId ?: index.toString()
                }
            ) { index ->
                val currentItem = (detail.episodes ?: emptyList())[index]
                // For FollowFeed, the description prefers topicNoteUpdateDesc and falls back to
                // topicInteractDesc when that is empty; other feeds always use topicInteractDesc.
                // Analytics positions are 1-based and shifted past the fixed tile: with a tile,
                // episode index 0 reports 2; without one, it reports 1.
                SmallTopicEpisodeCard(
                    model = currentItem,
                    desc = if (type is NoteFeedFragment.FeedType.FollowFeed) {
                        currentItem.topicNoteUpdateDesc.orEmpty()
                            .ifEmpty { currentItem.topicInteractDesc.orEmpty() }
                    } else {
                        currentItem.topicInteractDesc.orEmpty()
                    },
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .exposureOnce(exposureKey = "${currentItem.extParams?.topicId}_${currentItem.releaseTime}") {
                            // The exposure key combines topicId and releaseTime, so the same topic
                            // with a new release time counts as a new exposure.
                            analytics.trackTopicAggregationContentExposure(
                                currentItem,
                                index + if (model == null) 1 else 2
                            )
                        },
                    onClick = {
                        handleRouter(currentItem.action)
                        analytics.trackTopicAggregationClick(
                            currentItem,
                            index + if (model == null) 1 else 2
                        )
                    }
                )
            }
        }
    }
}

/**
 * Full-width topic banner for a TopicItem row; it renders nothing when the entity is null.
 */
@Composable
private fun CommunityTopicItemCard(
    entity: NoteDetailsEntity?,
    index: Int,
    analytics: CommunityFeedAnalytics
) {
    if (entity == null) return
    val topicItemHolderKey = "topic-item:${entity.entityId}"
    // Modifier order matters here: clip comes before background, so the color and cover are
    // rounded, and the click and exposure cover the whole 160dp box.
    Box(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .height(160.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(entity.imageColorScale.toComposeColor(DEFAULT_TOPIC_ITEM_COLOR))
            .onClickWithDebounceFix(enable = true) {
                handleRouter(entity.action)
                analytics.trackTopicItemClick(entity, index)
            }
            .exposureOnce(exposureKey = topicItemHolderKey) {
                analytics.trackTopicItemExposure(entity, index)
            }
    ) {
        // A null or blank cover is skipped, leaving the imageColorScale background, or the default
        // color, visible.
        val cover = entity.cover.takeIf { !it.isNullOrBlank() }
        if (cover != null) {
            DynaAsyncImage(
                data = cover,
                holderType = DynaAsyncImageHolderType.None,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        // Text block anchored to the bottom-left corner and drawn over the cover.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The label pill and its 4dp gap appear only when labelDesc has text.
            if (!entity.labelDesc.isNullOrEmpty()) {
                Box(
                    modifier = Modifier
                        .height(16.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(DynaColors.brand1)
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = entity.labelDesc.orEmpty(),
                        color = DynaColors.white,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = DynaTextStyles.labelMedium.composeStyle
                    )
                }
                Spacer(Modifier.height(4.dp))
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The optional prefix is not ellipsized; the title after it is cut to one line
                // with an ellipsis.
                if (!entity.titlePrefix.isNullOrEmpty()) {
                    Text(
                        text = entity.titlePrefix.orEmpty(),
                        color = DynaColors.white,
                        maxLines = 1,
                        style = DynaTextStyles.titleMedium.composeStyle
                    )
                    Spacer(Modifier.width(2.dp))
                }
                Text(
                    text = entity.title.orEmpty(),
                    color = DynaColors.white,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.titleMedium.composeStyle
                )
            }
            // The description line appears only when present, in white at 70% alpha.
            if (!entity.briefDescription.isNullOrEmpty()) {
                Text(
                    text = entity.briefDescription.orEmpty(),
                    color = DynaColors.white.copy(alpha = 0.7f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.bodySmall.composeStyle,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}

/**
 * An 80x64 topic tile shown before the episode row, with the topic title centered over its image.
 */
@Composable
private fun FixedTopicEpisodeCard(
    model: CardEpisodeModel,
    onClick: () -> Unit
) {
    // The 20dp start padding comes before the clip and click, so it aligns the tile with the page
    // edge without becoming part of the tappable area.
    Box(
        modifier = Modifier
            .padding(start = 20.dp)
            .width(80.dp)
            .height(64.dp)
            .clip(RoundedCornerShape(3.dp))
            .onClickWithDebounceFix(enable = true, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The same drawable serves as both placeholder and error image, so a missing topicImageUrl
        // still shows a background.
        DynaAsyncImage(
            data = model.topicImageUrl,
            holderType = DynaAsyncImageHolderType.None,
            placeholderPainter = painterResource(R.drawable.bg_topic_all),
            errorPainter = painterResource(R.drawable.bg_topic_all),
            modifier = Modifier.fillMaxSize()
        )
        Text(
            text = model.topicTitle.orEmpty(),
            color = DynaColors.white,
            style = DynaTextStyles.titleSmall.composeStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

/**
 * A 204x64 episode card showing the topic title with a leading icon, then one line of description.
 */
@Composable
private fun SmallTopicEpisodeCard(
    model: CardEpisodeModel,
    desc: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier comes first, so its end padding and exposure sit outside the clipped,
    // colored area. The 12dp inner padding comes after the click, so the whole colored card
    // responds to taps.
    Column(
        modifier = modifier
            .width(204.dp)
            .height(64.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(
                model.topicImageColorScale.toComposeColor(DEFAULT_TOPIC_CARD_COLOR)
            )
            .onClickWithDebounceFix(enable = true, onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(top = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(R.drawable.ic_topic_card_title_start),
                contentDescription = null,
                modifier = Modifier.size(width = 10.dp, height = 11.dp)
            )
            Text(
                text = model.topicTitle.orEmpty(),
                color = DynaColors.white,
                style = DynaTextStyles.titleSmall.composeStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.padding(start = 2.dp)
            )
        }
        Text(
            text = desc,
            color = DynaColors.white.copy(alpha = 0.7f),
            style = DynaTextStyles.bodySmall.composeStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(top = 3.dp)
        )
    }
}

/**
 * Follow prompt with a button that opens the note feed tab. isFullScreen chooses between a
 * centered full-screen page and a 220dp inline block.
 */
@Composable
private fun FollowEmptyContent(isFullScreen: Boolean) {
    val context: Context = LocalContext.current
    // If AccountLoginGate.isLoginRequired returns true, the click stops there and no navigation
    // happens.
    PageStateContent(
        PageState.Empty(
            message = stringResource(R.string.follow_list_empty),
            action = PageAction(
                text = stringResource(R.string.click_to_go),
                onClick = {
                    if (AccountLoginGate.isLoginRequired(context)) {
                        return@PageAction
                    }
                    MainActivity.startForNoteFeedTab(context, null)
                }
            ),
            style = PageStateStyle(
                icon = PlaceholderIcon.COFFEE,
                fullScreen = isFullScreen,
                centerInScreen = isFullScreen
            )
        ),
        if (isFullScreen) {
            Modifier.fillMaxSize()
        } else {
            Modifier
                .fillMaxWidth()
                .height(220.dp)
        }
    )
}

/**
 * Overlays the latest locally known counters and like/collect status onto a paged note. With no
 * change, it returns the same instance.
 */
fun NoteDetailsEntity.withNoteNumberChange(
    change: NoteNumberChangeEntity?
): NoteDetailsEntity {
    val target = change ?: return this
    // The count and status fields are copied directly from the change. The animation flags are set
    // only when the change carries a toggle key; for example, toggleLikeKey non-null with
    // toggleCollectionKey null sets likeAnimalUpdate true and collectAnimalUpdate false.
    return copy(
        likeStatus = target.likeStatus,
        totalLike = target.likeCount,
        totalComment = target.commentCount,
        collectStatus = target.collectStatus,
        totalCollect = target.totalCollect,
        likeAnimalUpdate = target.toggleLikeKey != null,
        collectAnimalUpdate = target.toggleCollectionKey != null
    )
}

/**
 * Applies local record relation state to a note's linked record, producing a copy only when a
 * status actually changes.
 */
fun NoteDetailsEntity.withRecordRelationOverrides(
    recordStatusOverrides: Map<String, Int>,
    clearOwnedGeneration: Int,
    clearWantedGeneration: Int
): NoteDetailsEntity {
    val currentRecords = records
    // Overrides only apply to notes with exactly one linked record.
    if (currentRecords == null || currentRecords.size != 1) return this
    val nextRecords = currentRecords.map { record ->
        val key = record.entityId
        // A record without an entityId cannot match an explicit override.
        val overrideStatus = if (key != null) recordStatusOverrides[key] else null

        // 优先级：显式操作 > 全局状态清理 > 原始状态
        val targetStatus = overrideStatus ?: when {
            clearOwnedGeneration > 0 && record.recordMarkStatus == 1 -> 0
            clearWantedGeneration > 0 && record.recordMarkStatus == 2 -> 0
            else -> record.recordMarkStatus
        }

        // A null targetStatus, meaning no override and a null original, keeps the record as it is.
        if (targetStatus != null && targetStatus != record.recordMarkStatus) {
            record.copy(recordMarkStatus = targetStatus)
        } else {
            record
        }
    }
    // map always builds a new list, so structural equality decides. If every element is still the
    // same record, this is returned and no new entity is created.
    return if (nextRecords != currentRecords) copy(records = nextRecords) else this
}

/**
 * Returns the page id for analytics from the three feed types that carry one; any other type
 * yields null.
 */
internal fun NoteFeedFragment.FeedType.pageIdForAnalytics(): String? = when (this) {
    is NoteFeedFragment.FeedType.Feed -> pageId
    is NoteFeedFragment.FeedType.FollowFeed -> pageId
    is NoteFeedFragment.FeedType.TopicFeed -> pageId
    else -> null
}

/**
 * Builds the analytics content property for a topic episode from extParams; without extParams, the
 * name and id are null. contentOffset is sent as text, so 3 becomes "3".
 */
internal fun CardEpisodeModel.topicContentInfo(
    contentOffset: Int
): AnalyticsContentInfoProperty {
    val topicId = extParams?.topicId
    val topicTitle = extParams?.topicTitle
    return AnalyticsContentInfoProperty(
        contentName = topicTitle,
        contentId = topicId,
        contentType = "124",
        contentOffset = contentOffset.toString()
    )
}

/**
 * Maps recordMarkStatus to its analytics label. A null status, or any value other than 1 or 2,
 * shares the label used for 0.
 */
internal fun NoteReleaseEntity.wishlistStatusAnalyticsValue(): String {
    return when (recordMarkStatus) {
        0 -> "未添加心愿单"
        1 -> "已拥有"
        2 -> "已添加心愿单"
        else -> "未添加心愿单"
    }
}
