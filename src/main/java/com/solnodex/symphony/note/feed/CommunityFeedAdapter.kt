/*
 * Binds a paged feed of CrateDiggingListItem values to RecyclerView rows: note cards, a horizontal
 * topic carousel card, single topic banners, an empty-follow placeholder and a blank fallback row.
 * getItemViewType picks the holder from the item's class, and for CardItem also from its layout
 * template. onBindViewHolder passes each item through relationOverlay and hands it, with any
 * payloads, to the holder. The holder then either rebinds fully or refreshes only the parts a
 * payload names. Payloads arrive as PAYLOAD_* sets from NoteFeedDiffCallback, as Int keys from
 * notifyItemNumbersChanged, and from the overlay. Holders post delayed exposure runnables, which
 * the attach, detach and recycle callbacks repost, pause or drop, and their click handlers report
 * analytics through analyticsCallback.
 */
package com.solnodex.symphony.note.feed

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import coil3.size.Precision
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.device.DeviceBrandUtils
import com.solnodex.infra.tool.device.ScreenUtils
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.infra.tool.time.formatTimestamp
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.scroll.ScrollAwareImageLoader
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteRecordStoreEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteTopicStoreItem
import com.solnodex.symphony.databinding.ItemFeedEmptyBinding
import com.solnodex.symphony.databinding.ItemFeedTopTopicBinding
import com.solnodex.symphony.databinding.ItemFeedTopicItemBinding
import com.solnodex.symphony.databinding.ItemFeedTopicListBinding
import com.solnodex.symphony.databinding.ItemFollowNoteEmptyBinding
import com.solnodex.symphony.databinding.ItemNoteFeedBinding
import com.solnodex.symphony.helper.BehaviorEventHelper
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.details.NoteDetailsActivity
import com.solnodex.symphony.note.helper.NoteActionHelper
import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import com.solnodex.symphony.note.helper.NoteNumberHelper
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.collectLatest
import com.solnodex.symphony.search.helper.PagingNestedRecordRelationOverlay
import com.solnodex.symphony.widget.RoundedImageView
import com.solnodex.symphony.widget.ScrollFixItemTouchHelper
import com.solnodex.symphony.widget.toReleaseCardData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.random.Random
import splitties.init.appCtx
import com.airbnb.lottie.LottieCompositionFactory
import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter

/**
 * @param onWantClickListener 心愿单按钮点击回调（noteId, 唱片）
 */
internal class CommunityFeedAdapter(
    private val feedType: NoteFeedFragment.FeedType,
    private val analyticsCallback: AnalyticsContainerCallback,
    private val onWantClickListener: (String, NoteReleaseEntity) -> Unit,

    private val scrollAwareLoader: ScrollAwareImageLoader? = null,
) : PagingDataAdapter<CrateDiggingListItem, RecyclerView.ViewHolder>(NoteFeedDiffCallback) {

    /**
     * Adapter-level wish-list entry shared by the single-record button and the multi-record
     * preview adapter. A missing note id is passed on as an empty string, so the listener always
     * receives a non-null id.
     */
    private fun onWantClick(noteId: String?, album: NoteReleaseEntity) {
        onWantClickListener.invoke(noteId ?: "", album)
    }

    /**
     * Fallback Int payload for number changes that carry neither toggle key. It is negative, so it
     * can never equal a key drawn by Random.nextInt(1000, Int.MAX_VALUE), and bind therefore
     * treats it as a refresh without animation.
     */
    private val refreshLikeStatusPayload: Int = -11
    private val recordMarkStatus: String = "record_mark_status"
    /**
     * Last keys drawn by a like or collect tap in any holder of this adapter.
     * NoteFeedViewHolder.bind compares an incoming Int payload against them to decide whether to
     * play the Lottie animation. Both start at 0, which no drawn key can equal.
     */
    private var toggleLikeKey: Int = 0
    private var toggleCollectionKey: Int = 0

    /**
     * Resolved from feedType on first use and then reused for every analytics event, so a card
     * offset cannot change for the life of the adapter.
     */
    private val feedCardOffset: Int by lazy { computeFeedCardOffset(this@CommunityFeedAdapter) }
    private val topicCardOffset: Int by lazy { computeTopicCardOffset(this@CommunityFeedAdapter) }
    private val defaultSmallTopicCardColor: Int by lazy { parseDefaultSmallTopicCardColor() }
    /**
     * Screen width minus 40 dp. It is computed once, so later changes to the screen width are not
     * picked up.
     */
    private val contentMaxWith by lazy { screenContentWidth() }
    private val topicItemCoverWidth: Int by lazy { computeTopicItemCoverWidth() }
    private val topicItemCoverHeight: Int by lazy { computeTopicItemCoverHeight() }
    /**
     * Decode sizes for note images, computed once. For example, if ScreenUtils.screenWidth is 1080
     * and 40.dpInt and 8.dpInt are 120 and 24, a grid cell is (1080-120-24)/3 = 312 and the single
     * image is (1080-120)*224/338 = 636 after integer division.
     */
    private val noteGridImageSize: Int by lazy { computeNoteGridImageSize() }
    private val noteSingleImageSize: Int by lazy { computeNoteSingleImageSize() }


    /**
     * Lets per-record mark status (recordMarkStatus) be patched on top of the paged data without
     * reloading a page. Only NoteCardItem rows have children, and only rows with exactly one
     * record are patched. A null mark is read as 0. A replacement record is built with
     * copy(recordMarkStatus = mark) and re-inserted through withRecords. The change payload is a
     * Set, so NoteFeedViewHolder.bind routes it to bindRecords.
     */
    val relationOverlay = PagingNestedRecordRelationOverlay<CrateDiggingListItem, NoteReleaseEntity>(
        adapter = this,
        childrenOf = { recordsOf(it) },
        replaceChildren = { item, records -> withRecords(item, records) },
        childIdOf = { it.entityId },
        childStatusOf = { it.recordMarkStatus ?: 0 },
        childCopyWith = { entity, mark -> entity.copy(recordMarkStatus = mark) },
        shouldPatchChildren = { it.size == 1 },
        changePayload = setOf(PAYLOAD_RECORDS),
    )

    /**
     * The PAYLOAD_* strings are the keys NoteFeedDiffCallback.getChangePayload puts into its set
     * and NoteFeedViewHolder.bind reads back. The VIEW_TYPE_* values link getItemViewType to
     * onCreateViewHolder.
     */
    companion object {
        const val PAYLOAD_NUMBERS = "p_numbers"
        const val PAYLOAD_RECORDS = "p_records"
        const val PAYLOAD_RECORD_STORE = "p_record_store"
        const val PAYLOAD_CONTENT = "p_content"
        const val PAYLOAD_STATUS = "p_status"
        const val PAYLOAD_TOPIC = "p_topic"
        private const val VIEW_TYPE_NOTE = 1
        private const val VIEW_TYPE_NOTE_EMPTY = 2
        private const val VIEW_TYPE_TOPIC_LIST = 3
        private const val VIEW_TYPE_EMPTY = 4
        private const val VIEW_TYPE_TOPIC_ITEM = 5
        // collapseNewlines checks for DOUBLE_NEWLINE as a cheap test before rebuilding the text
        // with NEWLINE.
        private const val DOUBLE_NEWLINE = "\n\n"
        private const val NEWLINE = '\n'

        // Delay before a posted exposure runnable reports, used by both note and topic holders.
        private const val TRACK_EXPOSURE_DELAY_MS = 1000L

        private fun computeFeedCardOffset(adapter: CommunityFeedAdapter): Int =
            adapter.feedType.feedCardOffset()

        private fun computeTopicCardOffset(adapter: CommunityFeedAdapter): Int =
            adapter.feedType.topicCardOffset()

        private fun screenContentWidth(): Int = ScreenUtils.screenWidth - 40.dpInt

        private fun computeNoteGridImageSize(): Int =
            (ScreenUtils.screenWidth - 40.dpInt - 8.dpInt) / 3

        private fun computeNoteSingleImageSize(): Int =
            (ScreenUtils.screenWidth - 40.dpInt) * 224 / 338

        // Cached hint strings for text lengths 0 to 9, where index n holds n copies of "8".
        private val DIGIT_HINTS: Array<String> = Array(10) { "8".repeat(it) }

        private fun computeTopicItemCoverWidth(): Int =
            ScreenUtils.screenWidth - 40.dpInt

        private fun computeTopicItemCoverHeight(): Int = 160.dpInt

        private fun parseDefaultSmallTopicCardColor(): Int =
            "#798498".let(Color::parseColor)

        // Returns a run of '8' characters as long as the formatted count, such as "888" for "123",
        // which updateNumbers sets as the count view's hint. Lengths of 10 or more build a new
        // string instead of using DIGIT_HINTS.
        private fun hintForWidth(text: String): String {
            val length = text.length
            return if (length < DIGIT_HINTS.size) DIGIT_HINTS[length] else "8".repeat(length)
        }

        // Collapses every run of consecutive newlines into one. For example, "a\n\n\nb\nc" becomes
        // "a\nb\nc". Text with no double newline is returned as the same instance without copying,
        // so a lone "\n" is never touched.
        private fun collapseNewlines(text: String): String {
            if (!text.contains(DOUBLE_NEWLINE)) return text
            val builder = StringBuilder(text.length)
            var lastWasNewline = false
            // lastWasNewline carries across characters, so only the first newline of a run is
            // appended and the rest are dropped.
            text.forEach { ch ->
                if (ch == NEWLINE) {
                    if (!lastWasNewline) {
                        builder.append(ch)
                    }
                    lastWasNewline = true
                } else {
                    builder.append(ch)
                    lastWasNewline = false
                }
            }
            return builder.toString()
        }

        // Child accessor for relationOverlay. Non-note rows report no children (null), so the
        // overlay leaves them alone.
        private fun recordsOf(item: CrateDiggingListItem): List<NoteReleaseEntity>? =
            when (item) {
                is CrateDiggingListItem.NoteCardItem -> item.card.records
                else -> null
            }

        // Rebuilds a NoteCardItem with a new records list through nested data-class copies,
        // leaving the original item unchanged. Any other row type is returned as is.
        private fun withRecords(
            item: CrateDiggingListItem,
            records: List<NoteReleaseEntity>,
        ): CrateDiggingListItem =
            when (item) {
                is CrateDiggingListItem.NoteCardItem -> item.copy(card = item.card.copy(records = records))
                else -> item
            }
    }

    /**
     * Analytics card type for note cards, chosen by feed type. Feed types not listed here get
     * null, and clickBtn then falls back to AnalyticsCardInfoProperty.default because
     * feedCardNamePrefix is also null.
     */
    private val feedCardType: String? = when (feedType) {
        is NoteFeedFragment.FeedType.Feed -> "phone_feed_record_note"
        is NoteFeedFragment.FeedType.FollowFeed -> "phone_follow_record_note"
        is NoteFeedFragment.FeedType.Liked -> "phone_feed_record_note"
        is NoteFeedFragment.FeedType.Publish -> "phone_feed_record_note"
        is NoteFeedFragment.FeedType.TopicFeed -> "phone_feed_record_note"
        else -> null
    }
    /**
     * Card-name prefix joined with a fixed suffix in analytics events. It is null for the same
     * feed types that have no feedCardType.
     */
    private val feedCardNamePrefix: String? = when (feedType) {
        is NoteFeedFragment.FeedType.Feed -> "笔记流"
        is NoteFeedFragment.FeedType.FollowFeed -> "关注流"
        is NoteFeedFragment.FeedType.Liked -> "笔记流"
        is NoteFeedFragment.FeedType.Publish -> "笔记流"
        is NoteFeedFragment.FeedType.TopicFeed -> "笔记流"
        else -> null
    }

    // 只有笔记流和关注流才有 track 模块
    private fun hasTrack(): Boolean =
        feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.FollowFeed

    /**
     * The same feed-type test as hasTrack, but used only by updateBehaviorExposure to gate
     * BehaviorEventHelper note exposures.
     */
    private fun shouldTrackBehaviorExposure(): Boolean =
        feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.FollowFeed

    /**
     * Starts loading the like and collect Lottie animations when the adapter is built, so the
     * compositions are likely cached before the first icon plays them.
     */
    init {
        LottieCompositionFactory.fromRawRes(appCtx, R.raw.note_like_anim_v6)
        LottieCompositionFactory.fromRawRes(appCtx, R.raw.note_collect_anim_v6)
    }

    /**
     * Copies counts and statuses from a change event straight into the shared entity, mutating it
     * in place. The list item and any holder whose currentData is the same object therefore see
     * the new values before the rebind.
     */
    private fun applyNoteNumberChange(entity: NoteDetailsEntity, change: NoteNumberChangeEntity) {
        entity.likeStatus = change.likeStatus
        entity.totalLike = change.likeCount
        entity.totalComment = change.commentCount
        entity.collectStatus = change.collectStatus
        entity.totalCollect = change.totalCollect
    }

    /**
     * Paging placeholders are null and fall to the else branch, so they get the blank
     * EmptyViewHolder until their data loads.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is CrateDiggingListItem.NoteCardItem -> VIEW_TYPE_NOTE
        is CrateDiggingListItem.VinylTopicItem -> VIEW_TYPE_TOPIC_ITEM
        is CrateDiggingListItem.NoteCardEmptyItem -> VIEW_TYPE_NOTE_EMPTY
        is CrateDiggingListItem.CardItem -> {
            // 非社区话题聚合模板的卡片，渲染空
            if (item.card.layoutTpl != UIModel.TYPE_PHONE_TOPIC_COMMUNITY) {
                // A CardItem whose layoutTpl is not the community-topic template renders as a
                // blank row instead of a topic list.
                VIEW_TYPE_EMPTY
            } else VIEW_TYPE_TOPIC_LIST
        }

        else -> VIEW_TYPE_EMPTY
    }

    /**
     *  是否包含待审核笔记数据
     */
    fun hasReviewData(): Boolean = snapshot().any {
        // Checks every loaded item in the snapshot for a note card with checkStatus 10, the status
        // that bindStatus shows as stateReviewing.
        it is CrateDiggingListItem.NoteCardItem && it.card.checkStatus == 10
    }

    /**
     * Applies count changes made elsewhere to every loaded card with a matching noteId, then asks
     * for a partial rebind with an Int payload.
     */
    fun notifyItemNumbersChanged(items: List<NoteNumberChangeEntity>) {
        if (items.isEmpty()) return
        // Keyed by noteId. If the same note appears twice in one batch, associateBy keeps the last
        // entry.
        val targetMap = items.associateBy { it.noteId }.takeIf { it.isNotEmpty() } ?: return
        // Walks the whole snapshot, so one note shown in several rows updates each of them.
        // Placeholders and non-note rows are skipped.
        snapshot().forEachIndexed { index, item ->
            if (item is CrateDiggingListItem.NoteCardItem && item.card.noteId != null) {
                val target = targetMap[item.card.noteId]
                if (target != null) {
                    applyNoteNumberChange(item.card, target)
                    // Picks the Int payload. A change carrying toggleLikeKey 52341 sends 52341,
                    // and bind plays the like animation if the adapter's toggleLikeKey is still
                    // 52341. With no keys, -11 is sent, which only refreshes the numbers.
                    val payload = target.toggleLikeKey ?: target.toggleCollectionKey ?: refreshLikeStatusPayload
                    notifyItemChanged(index, payload)
                    DynaLog.d("更新 item: index=$index, info=$target")
                }
            }
        }
    }

    /**
     * Follows the note number changes (likes, comments, collections made on other pages) and
     * rebinds the cards they touch; suspends while the caller's scope lives.
     */
    suspend fun observeSubscribeEvents() {
        // collectLatest runs notifyItemNumbersChanged for every emission. notifyItemChanged must
        // run on the main thread, so the calling scope has to dispatch there.
        NoteNumberHelper.noteNumberChangeFlow.collectLatest { itemList ->
            notifyItemNumbersChanged(itemList)
        }
    }

    /**
     * The page container shows the follow-feed unread dot from FollowNoteFeedUnreadDotHelper;
     * binding a feed page refreshes that count.
     */
    fun bindUnreadDot(pageId: String, owner: LifecycleOwner) {
        FollowNoteFeedUnreadDotHelper.refreshUnreadCount()
    }

    /**
     * RecyclerView always calls the three-argument overload below. This one exists only to satisfy
     * the abstract method, and all binding happens there.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

    /**
     * Dispatches on the holder's class, not on the item. Each holder's bind checks the item type
     * itself and returns early on a mismatch, for example a placeholder bound before its data
     * loaded.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // The item passed on is whatever relationOverlay.resolve returns for the paged item, so
        // record mark patches reach the holder without a new PagingData.
        val item = getItem(position)?.let { relationOverlay.resolve(it) }
        when (holder) {
            is NoteFeedViewHolder -> holder.bind(item, position, payloads)
            is TopicListViewHolder -> holder.bind(item, position, payloads)
            is NoteFeedEmptyViewHolder -> holder.bind(item, position, payloads)
            is TopicItemViewHolder -> holder.bind(item, position, payloads)
        }
    }

    /**
     * Each binding is inflated with the RecyclerView as parent but not attached. The root
     * therefore gets RecyclerView layout params, which NoteFeedViewHolder's init casts to
     * MarginLayoutParams.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_NOTE -> {
                val binding = ItemNoteFeedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NoteFeedViewHolder(binding, feedType)
            }

            VIEW_TYPE_TOPIC_LIST -> {
                val listBinding = ItemFeedTopicListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TopicListViewHolder(listBinding)
            }

            VIEW_TYPE_NOTE_EMPTY -> {
                val binding = ItemFollowNoteEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NoteFeedEmptyViewHolder(binding)
            }

            VIEW_TYPE_TOPIC_ITEM -> {
                val binding = ItemFeedTopicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TopicItemViewHolder(binding)
            }

            else -> {
                // VIEW_TYPE_EMPTY and any unknown type share a holder with no bind method, so
                // onBindViewHolder ignores these rows.
                val binding = ItemFeedEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(binding)
            }

        }
    }

    /**
     * Called again when a recycled or scrolled-away card comes back on screen.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is NoteFeedViewHolder -> {
                // Reposts a record exposure paused by clearTransientState on detach, and reports
                // the content exposure for the note already bound.
                holder.rescheduleExposureIfNeeded()
                holder.trackContentExposureIfNeeded()
            }

            is TopicItemViewHolder -> {
                holder.rescheduleExposureIfNeeded()
            }

            else -> Unit
        }
    }

    /**
     * Detach pauses work but keeps it. A record exposure runnable is unposted but kept, so attach
     * can repost it, and behavior exposure is reset so the note can count again when it returns.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is NoteFeedViewHolder -> {
                holder.resetBehaviorExposure()
                holder.clearTransientState()
            }

            is TopicItemViewHolder -> {
                holder.clearPendingTasks()
            }

            else -> Unit
        }
    }

    /**
     * Recycling drops pending exposures completely, which differs from detach. The holder will be
     * bound to another item, and a stale runnable would report the old record or topic.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is NoteFeedViewHolder -> holder.discardPendingExposure()
            is TopicItemViewHolder -> holder.discardPendingExposure()
            else -> Unit
        }
        super.onViewRecycled(holder)
    }

    /**
     * Meant to be called with the feed's RecyclerView, for example after scrolling. It only visits
     * attached child views, and each note holder decides for itself whether it became visible.
     */
    fun reportVisibleBehaviorExposure(recyclerView: RecyclerView) {
        for (index in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(index))
            if (holder is NoteFeedViewHolder) {
                holder.updateBehaviorExposure()
            }
        }
    }

    /**
     * Diffing for the paged feed. Rows are the same only if they share a class and key. Contents
     * are compared field by field for note, topic-list and topic rows, and with equals for
     * everything else.
     */
    object NoteFeedDiffCallback : DiffUtil.ItemCallback<CrateDiggingListItem>() {
        override fun areItemsTheSame(
            oldItem: CrateDiggingListItem,
            newItem: CrateDiggingListItem
        ): Boolean {
            // The class check comes first, so items of different subclasses that happen to share a
            // key are never treated as the same row.
            if (oldItem::class != newItem::class) return false
            return oldItem.key == newItem.key
        }

        /**
         * Returning false here makes DiffUtil call getChangePayload, so the fields compared for
         * note cards should match the fields that getChangePayload maps to payload keys.
         */
        override fun areContentsTheSame(
            oldItem: CrateDiggingListItem,
            newItem: CrateDiggingListItem
        ): Boolean {
            if (oldItem::class != newItem::class) return false

            if (oldItem is CrateDiggingListItem.NoteCardItem && newItem is CrateDiggingListItem.NoteCardItem) {
                val o = oldItem.card
                val n = newItem.card
                // records 变化直接判定为不同
                if (o.records != n.records) return false
                // Only the first topic is compared, matching bindTopic and onTopicClick, which
                // read only the first. Fields left out here, such as totalCollect or images, do
                // not trigger a rebind from diffing.
                return o.title == n.title
                        && o.text == n.text
                        && o.releaseTime == n.releaseTime
                        && o.updateTime == n.updateTime
                        && o.totalLike == n.totalLike
                        && o.totalComment == n.totalComment
                        && o.likeStatus == n.likeStatus
                        && o.viewStatus == n.viewStatus
                        && o.checkStatus == n.checkStatus
                        && o.topics?.firstOrNull() == n.topics?.firstOrNull()
                        && o.recordStore == n.recordStore
                        && o.relateTypeOrder == n.relateTypeOrder
            }
            // Episodes are compared only when both lists are non-null. If either is null, the
            // result rests on cardId alone.
            if (oldItem is CrateDiggingListItem.CardItem && newItem is CrateDiggingListItem.CardItem) {
                val oldCard = oldItem.card
                val newCard = newItem.card
                // 检查 episodes 列表的差异
                val oldEpisodes = oldCard.episodes
                val newEpisodes = newCard.episodes
                // Compares episodes by position and by a fixed set of extParams fields plus
                // releaseTime. The same episodes in a different order count as different.
                if (oldEpisodes != null && newEpisodes != null) {
                    if (oldEpisodes.size != newEpisodes.size) return false
                    // 逐个比较 Episode 中的业务字段
                    for (i in oldEpisodes.indices) {
                        val o = oldEpisodes.getOrNull(i)
                        val n = newEpisodes.getOrNull(i)
                        if (o?.extParams?.topicTitle != n?.extParams?.topicTitle) return false
                        if (o?.extParams?.briefDescription != n?.extParams?.briefDescription) return false
                        if (o?.extParams?.topicId != n?.extParams?.topicId) return false
                        if (o?.extParams?.imageColorScale != n?.extParams?.imageColorScale) return false
                        if (o?.extParams?.labelDesc != n?.extParams?.labelDesc) return false
                        if (o?.extParams?.imageUrl != n?.extParams?.imageUrl) return false
                        if (o?.extParams?.interactDesc != n?.extParams?.interactDesc) return false
                        if (o?.releaseTime != n?.releaseTime) return false
                    }
                }

                // 如果 ID 相同且内容（包括episodes）一致，则返回 true
                return oldCard.cardId == newCard.cardId
            }
            // Only the fields TopicItemViewHolder.bind and its click action read are compared, and
            // a null details object on both sides counts as equal.
            if (oldItem is CrateDiggingListItem.VinylTopicItem && newItem is CrateDiggingListItem.VinylTopicItem) {
                val oldDetails = oldItem.details
                val newDetails = newItem.details
                return oldDetails?.briefDescription == newDetails?.briefDescription &&
                    oldDetails?.imageColorScale == newDetails?.imageColorScale &&
                    oldDetails?.labelDesc == newDetails?.labelDesc &&
                    oldDetails?.title == newDetails?.title &&
                    oldDetails?.titlePrefix == newDetails?.titlePrefix &&
                    oldDetails?.cover == newDetails?.cover &&
                    oldDetails?.action?.uri == newDetails?.action?.uri
            }
            // All other row types, including empty-note rows and plain cards, fall back to
            // data-class equality.
            return oldItem == newItem
        }

        /**
         * For note cards, returns the set of PAYLOAD_* keys whose fields changed, or null. A null
         * payload makes RecyclerView rebind with an empty payload list, so bind runs the full
         * bindData.
         */
        override fun getChangePayload(
            oldItem: CrateDiggingListItem,
            newItem: CrateDiggingListItem
        ): Any? {
            if (oldItem is CrateDiggingListItem.NoteCardItem && newItem is CrateDiggingListItem.NoteCardItem) {
                val o = oldItem.card
                val n = newItem.card
                // A linked set keeps insertion order, although bind checks each key independently.
                // If only totalLike changed, the result is {PAYLOAD_NUMBERS} and only
                // updateNumbers runs.
                val changed = linkedSetOf<String>()
                if (o.totalLike != n.totalLike
                    || o.totalComment != n.totalComment
                    || o.likeStatus != n.likeStatus
                ) changed.add(PAYLOAD_NUMBERS)
                if (o.records != n.records) changed.add(PAYLOAD_RECORDS)
                if (o.title != n.title
                    || o.text != n.text
                    || o.releaseTime != n.releaseTime
                    || o.updateTime != n.updateTime
                ) changed.add(PAYLOAD_CONTENT)
                if (o.viewStatus != n.viewStatus
                    || o.checkStatus != n.checkStatus
                ) changed.add(PAYLOAD_STATUS)
                // relateTypeOrder appears in both the topic and record-store checks, so a change
                // in order adds both keys. Both keys lead to bindTopicStore, which re-adds the two
                // views in the new order.
                if (o.topics?.firstOrNull() != n.topics?.firstOrNull()
                    || o.relateTypeOrder != n.relateTypeOrder
                ) changed.add(PAYLOAD_TOPIC)
                if (o.recordStore != n.recordStore
                    || o.relateTypeOrder != n.relateTypeOrder
                ) changed.add(PAYLOAD_RECORD_STORE)
                // For every field areContentsTheSame checks there is a key, so a note card judged
                // different always gets a non-empty set here.
                return if (changed.isEmpty()) null else changed
            }
            return null
        }

    }

    /**
     * Binds a note card: author, text, images, topic and record-store row, counters, and either
     * one record card or a horizontal preview of several records. It is an inner class, so it
     * reads the adapter's feedType, toggle keys, image sizes and analytics callback.
     */
    inner class NoteFeedViewHolder(
        private val binding: ItemNoteFeedBinding,
        private val feedType: NoteFeedFragment.FeedType
    ) : RecyclerView.ViewHolder(binding.root) {

        private val isPublishType = feedType is NoteFeedFragment.FeedType.Publish
        /**
         * The record shown in the single-record layout and its note id. They are set only by
         * setSingleRecord and cleared by the empty and multi-record paths, and onWantClick and
         * onRecordClick rely on them.
         */
        private var currentSingleRecord: NoteReleaseEntity? = null
        private var currentSingleRecordNoteId: String? = null
        private var currentData: NoteDetailsEntity? = null
        private val exposureRect = Rect()
        private var hasBehaviorExposure = false
        /**
         * The delayed record-exposure task currently posted to noteRecordContainer. It is kept
         * after detach so it can be reposted, and nulled once it runs or is discarded.
         */
        private var pendingRecordTrackRunnable: Runnable? = null

        /**
         * Non-empty image URLs of the bound note in display order. Grid tags index into this list
         * when the image viewer opens.
         */
        private var cachedImageUrls: List<String> = emptyList()
        private val imageViews by lazy { collectImageViews() }

        /**
         * The preview callbacks forward to this holder's record click and to the adapter's wish
         * handler, using the note id of the note bound when the tap happens.
         */
        private val albumPreviewAdapter = AlbumPreviewAdapter(
            object : AlbumPreviewViewHolder.Callback {
                override fun onAlbumClick(album: NoteReleaseEntity) {
                    noteRecordClick(album)
                }

                override fun onWishClick(position: Int, album: NoteReleaseEntity) {
                    this@CommunityFeedAdapter.onWantClick(currentData?.noteId, album)
                }
            },
            this@CommunityFeedAdapter.scrollAwareLoader,
        )
        /**
         * The layout manager is kept so setMultipleRecords can reset the preview to the first
         * record on every rebind.
         */
        private val albumLayoutManager = FeedAlbumPreviewRecyclerConfig.createLayoutManager(binding.root.context)

        init {
            binding.releaseCardView.setScrollAwareImageLoader(scrollAwareLoader)

            // Horizontal margins of 20 dp are applied in code on top of the inflated layout
            // params.
            val marginLayoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams

            marginLayoutParams.marginStart = 20.dpInt
            marginLayoutParams.marginEnd = 20.dpInt
            binding.root.layoutParams = marginLayoutParams
            // Wires the preview list once per holder, so rebinding only resubmits records.
            FeedAlbumPreviewRecyclerConfig.setupRecyclerView(
                binding.albumRecyclerView,
                albumLayoutManager,
                albumPreviewAdapter
            )
            binding.root.onClickWithDebounce { onCardClick(it) }
            binding.authorInfoView.onClickWithDebounce { onAvatarClick(it) }
            binding.noteTopic.onClickWithDebounce { onTopicClick(it) }
            binding.noteRecordStoreContainer.onClickWithDebounce { onRecordStoreClick(it) }
            binding.noteLikeContainer.onClickWithDebounce { onLikeClick(it) }
            binding.noteCollectContainer.onClickWithDebounce { onCollectClick(it) }
            binding.noteCommentContainer.onClickWithDebounce { onCommentClick(it) }
            // 发布的笔记列表隐藏 authorInfoView
            binding.authorInfoView.isVisible =
                feedType !is NoteFeedFragment.FeedType.Publish
            binding.profileContainer.isVisible = feedType is NoteFeedFragment.FeedType.Publish
            TextViewCompat.setLineHeight(binding.noteContent, TypedValue.COMPLEX_UNIT_SP, 24f)

            binding.noteImageSingle.bindViewTouchAlpha()
            binding.noteImageSingle.onClickWithDebounce { onSingleImageClick(it) }
            imageViews.forEach { image ->
                image.bindViewTouchAlpha()
                image.onClickWithDebounce { onImageClick(image) }
            }
            binding.noteRecordContainer.bindViewTouchAlpha()
            binding.noteRecordContainer.onClickWithDebounce { onRecordClick(it) }
            // Uses a plain click listener rather than the debounce helper. onWantClick reports the
            // view click to the auto-track helper itself.
            binding.collectRecord.setOnClickListener { onWantClick(it) }

            // Feed and follow-feed cards drop their vertical margins, while the other feed types
            // keep the margins from the layout.
            if (feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.FollowFeed) {
                val recordData = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                recordData.topMargin = 0
                recordData.bottomMargin = 0
                binding.root.layoutParams = recordData
            }
        }

        /**
         * With no payloads, the whole card is rebound. Otherwise each payload is applied in turn,
         * and payload types that do not match any branch are ignored.
         */
        fun bind(item: CrateDiggingListItem?, position: Int, payloads: List<Any>) {
            if (item !is CrateDiggingListItem.NoteCardItem) return
            val itemData = item.card
            if (payloads.isEmpty()) {
                bindData(itemData, position)
                return
            }
            // Branch order matters: any Int, including toggle keys and -11, is a number refresh.
            // The animation plays only when the Int equals the adapter's latest toggle key.
            payloads.forEach { payload ->
                when {
                    // 数值更新
                    payload == "refreshNumber"
                        || payload == refreshLikeStatusPayload
                        || payload is Int -> updateNumbers(
                        itemData
                        ,
                        isUpdateLike = payload == toggleLikeKey,
                        isUpdateCollection = payload == toggleCollectionKey,
                    )
                    // Rebinds only the record area from the current records. One record goes
                    // through the payload path of setSingleRecord, which refreshes the wish state
                    // without rebuilding the card.
                    payload == recordMarkStatus -> {
                        when (itemData.records?.size ?: 0) {
                            0 -> setRecordEmpty()
                            1 -> {
                                setSingleRecord(itemData.noteId, itemData.records?.firstOrNull(), position, isPayload = true)
                            }

                            else -> {
                                setMultipleRecords(itemData.records)
                            }
                        }
                    }

                    // Sets from the diff callback or relationOverlay. currentData is replaced
                    // first, so click handlers use the new entity, and each named section is then
                    // rebound independently.
                    payload is Set<*> -> {
                        currentData = itemData
                        val changedFields = payload
                        if (changedFields.contains(PAYLOAD_NUMBERS)) {
                            updateNumbers(itemData)
                        }
                        if (changedFields.contains(PAYLOAD_RECORDS)) {
                            bindRecords(itemData, position)
                        }
                        if (changedFields.contains(PAYLOAD_CONTENT)) bindContent(itemData)
                        if (changedFields.contains(PAYLOAD_STATUS)) bindStatus(itemData)
                        if (changedFields.contains(PAYLOAD_TOPIC) || changedFields.contains(PAYLOAD_RECORD_STORE)) bindTopicStore(itemData)
                    }
                }
            }
        }

        /**
         * Reports a content exposure for the bound note, but only in Feed and FollowFeed, and only
         * while the holder still has an adapter position. contentOffset is 1-based, so position 0
         * reports "1".
         */
        fun trackContentExposureIfNeeded() {
            val data = currentData ?: return
            if (!hasTrack()) return
            val adapterPosition = bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The card id comes from the feed type on every call and is reported as a string, or
            // as null when absent.
            val cardId = feedType.findFeedCardId()
            analyticsCallback.container.trackContentExposure(
                binding.root,
                AnalyticsCardInfoProperty(
                    cardType = this@CommunityFeedAdapter.feedCardType,
                    cardName = feedCardNamePrefix + "卡片",
                    cardId = cardId?.toString(),
                    cardOffset = feedCardOffset,
                ),
                AnalyticsContentInfoProperty(
                    contentName = data.title,
                    contentId = data.noteId,
                    contentType = "105",
                    contentOffset = (adapterPosition + 1).toString(),
                ),
                exposureId = data.noteId,
            )
        }

        /**
         * Fires a behavior exposure only when the card changes from not visible to visible. It
         * counts as visible when its root is shown and has a non-empty on-screen rectangle.
         * Repeated calls while the card stays visible report nothing more.
         */
        fun updateBehaviorExposure() {
            val noteId = currentData?.noteId
            val isVisible = shouldTrackBehaviorExposure() &&
                noteId != null &&
                binding.root.isShown &&
                binding.root.getGlobalVisibleRect(exposureRect) &&
                exposureRect.width() > 0 &&
                exposureRect.height() > 0
            if (isVisible && !hasBehaviorExposure) {
                BehaviorEventHelper.trackNoteExposure(noteId)
            }
            // Stores the latest visibility, so leaving the screen and returning while still
            // attached counts as a new exposure.
            hasBehaviorExposure = isVisible
        }

        /**
         * Lets the next updateBehaviorExposure report again, as after a detach.
         */
        fun resetBehaviorExposure() {
            hasBehaviorExposure = false
        }

        /**
         * 清理状态
         */
        fun clearTransientState() {
            // Unposts the record exposure without clearing the reference, so
            // rescheduleExposureIfNeeded can post it again on attach. It also stops any running
            // like or collect animation.
            pendingRecordTrackRunnable?.let(binding.noteRecordContainer::removeCallbacks)
            binding.noteLikeIcon.cancelAnimation()
            binding.noteCollectIcon.cancelAnimation()
        }

        /**
         * Restarts the full delay rather than resuming what was left. A card seen briefly,
         * detached and reattached waits the whole TRACK_EXPOSURE_DELAY_MS again.
         */
        fun rescheduleExposureIfNeeded() {
            pendingRecordTrackRunnable?.let { runnable ->
                binding.noteRecordContainer.removeCallbacks(runnable)
                binding.noteRecordContainer.postDelayed(
                    runnable,
                    TRACK_EXPOSURE_DELAY_MS,
                )
            }
        }

        /**
         * 丢弃曝光
         */
        fun discardPendingExposure() {
            // Unlike clearTransientState, this also forgets the runnable, so a later attach posts
            // nothing until setSingleRecord schedules a new one.
            pendingRecordTrackRunnable?.let(binding.noteRecordContainer::removeCallbacks)
            pendingRecordTrackRunnable = null
        }

        /**
         * The six grid cells in display order, three per row. bindImages relies on cell index 2
         * being the end of the first row.
         */
        private fun collectImageViews(): Array<RoundedImageView> = arrayOf(
            binding.noteImage0,
            binding.noteImage1,
            binding.noteImage2,
            binding.noteImage3,
            binding.noteImage4,
            binding.noteImage5,
        )

        /**
         * The grid cell's tag holds its index into cachedImageUrls, set in bindImages. An untagged
         * cell opens the viewer at the first image.
         */
        private fun onImageClick(view: RoundedImageView) {
            val index = view.tag as? Int ?: 0
            if (cachedImageUrls.isNotEmpty()) {
                ImageViewerActivity.startNewIntent(view.context, cachedImageUrls, index)
            }
        }

        private fun onSingleImageClick(view: View) {
            if (cachedImageUrls.isNotEmpty()) {
                ImageViewerActivity.startNewIntent(view.context, cachedImageUrls, 0)
            }
        }

        /**
         * Full bind of a note. Behavior exposure is reset only when the note id changes, so
         * rebinding the same note, for example after a count update, does not count it as newly
         * seen.
         */
        private fun bindData(data: NoteDetailsEntity, position: Int) {
            // 仅当切换到不同笔记项时重置状态，避免复用导致的错误重发
            val isSameNote = currentData?.noteId == data.noteId
            currentData = data
            if (!isSameNote) {
                hasBehaviorExposure = false
            }
            // 头像与信息
            val author = data.owner
            // The author block shows only when an owner exists and the feed is not Publish.
            // Missing avatar, name or badge values are passed as empty strings.
            if (author != null && feedType !is NoteFeedFragment.FeedType.Publish) {
                binding.authorInfoView.isVisible = true
                binding.authorInfoView.setAvatarUrl(author.pic ?: "")
                binding.authorInfoView.setStoreOwnerStatus(author.storeOwnerStatus)
                binding.authorInfoView.setAuthorName(author.name ?: "")
                binding.authorInfoView.setBadgeUrl(author.wearBadges?.firstOrNull()?.iconUrl ?: "")
            } else {
                binding.authorInfoView.isVisible = false
            }

            //发布时间日期
            if (isPublishType) {
                val time = data.releaseTime
                val updateTime = data.updateTime
                // Shows the update time when it is non-null and non-zero, otherwise the release
                // time, each formatted and followed by its own suffix.
                val text = if (updateTime != 0L && updateTime != null) {
                    "${updateTime.formatTimestamp()}" + "更新"
                } else {
                    "${time.formatTimestamp()}" + "发布"
                }
                binding.publishTime.text = text
                // Only Publish cards show status badges. A private note in the viewer's own list
                // shows the private marker and hides both review badges. Otherwise checkStatus 10
                // shows stateReviewing and 30 shows stateReviewFail.
                if (feedType.isMineNote() && !data.isPublic()) {
                    binding.permissionPrivateContainer.isVisible = true
                    binding.stateReviewing.isVisible = false
                    binding.stateReviewFail.isVisible = false
                } else {
                    binding.permissionPrivateContainer.isVisible = false
                    binding.stateReviewing.isVisible = data.checkStatus == 10
                    binding.stateReviewFail.isVisible = data.checkStatus == 30
                }
            }
            // 文本与话题
            if (!data.title.isNullOrEmpty()) {
                binding.noteTitle.isVisible = true
                binding.noteTitle.text = data.title
            } else {
                binding.noteTitle.isVisible = false
            }
            // Empty or null text hides the content view. Other text is shown with runs of blank
            // lines collapsed.
            data.text.takeIf { !it.isNullOrEmpty() }?.let {
                binding.noteContent.isVisible = true
                binding.noteContent.text = collapseNewlines(it)
            } ?: run {
                binding.noteContent.isVisible = false
            }
            bindTopicStore(data)

            // 图片
            bindImages(data)

            // 底部栏信息
            updateNumbers(data)

            bindRecords(data, position)

        }

        /**
         * Partial rebind for PAYLOAD_CONTENT. It repeats the time, title and text steps of
         * bindData but leaves images, counters and records as they are.
         */
        private fun bindContent(data: NoteDetailsEntity) {
            if (isPublishType) {
                val time = data.releaseTime
                val updateTime = data.updateTime
                val text = if (updateTime != 0L && updateTime != null) {
                    "${updateTime.formatTimestamp()}" + "更新"
                } else {
                    "${time.formatTimestamp()}" + "发布"
                }
                binding.publishTime.text = text
            }
            // 文本与话题
            if (!data.title.isNullOrEmpty()) {
                binding.noteTitle.isVisible = true
                binding.noteTitle.text = data.title
            } else {
                binding.noteTitle.isVisible = false
            }
            data.text.takeIf { !it.isNullOrEmpty() }?.let {
                binding.noteContent.isVisible = true
                binding.noteContent.text = collapseNewlines(it)
            } ?: run {
                binding.noteContent.isVisible = false
            }
        }

        /**
         * Partial rebind for PAYLOAD_STATUS, using the same badge rules as bindData and only for
         * Publish cards.
         */
        private fun bindStatus(data: NoteDetailsEntity) {
            if (isPublishType) {
                val isMine = feedType.isMineNote()
                if (isMine && !data.isPublic()) {
                    binding.permissionPrivateContainer.isVisible = true
                    binding.stateReviewing.isVisible = false
                    binding.stateReviewFail.isVisible = false
                } else {
                    binding.permissionPrivateContainer.isVisible = false
                    binding.stateReviewing.isVisible = data.checkStatus == 10
                    binding.stateReviewFail.isVisible = data.checkStatus == 30
                }
            }
        }

        /**
         * Picks a layout from the number of images with non-empty URLs. Zero hides both image
         * areas, one uses the large single view, and two or more use the grid.
         */
        private fun bindImages(data: NoteDetailsEntity) {
            val multiContainer = binding.noteImagesContainer
            val singleImageView = binding.noteImageSingle
            // Images without a URL are filtered out before counting, so a note with one real and
            // two blank images uses the single-image layout.
            val images = data.images?.filter { !it.url.isNullOrEmpty() }
            cachedImageUrls = images?.map { it.url ?: "" } ?: emptyList()
            val count = images?.size ?: 0

            if (images == null || count == 0) {
                multiContainer.isVisible = false
                singleImageView.isVisible = false
                return
            }

            // A single image is loaded at noteSingleImageSize, and tapping it opens the viewer at
            // index 0.
            if (count == 1) {
                multiContainer.isVisible = false
                singleImageView.isVisible = true
                // 设置单图UI规范
                loadImage(singleImageView, images[0].url) {
                    configureSingleImageRequest(this)
                }
                return
            }

            multiContainer.isVisible = true
            singleImageView.isVisible = false
            // 3列布局，最多 6 格；4 张图时第一排第三格占位 INVISIBLE，形成 2x2
            var dataIndex = 0

            // Fills the 3-column grid. With 4 images, cell 2 is an INVISIBLE spacer and cells
            // 0,1,3,4 show images 0 to 3, forming a 2x2 block. With 2 images, cell 2 is INVISIBLE
            // and cells 3 to 5 are hidden. With 7 or more, only the first six show.
            imageViews.forEachIndexed { gridIndex, imageView ->
                if (gridIndex == 2 && count == 4) { // 4张图时第一排第三格占位
                    imageView.visibility = View.INVISIBLE
                    imageView.isEnabled = false
                    return@forEachIndexed
                }

                // Up to three images use only the first row, so the second row is hidden. With
                // more than three, every cell is filled or left INVISIBLE to keep the row heights.
                if (count > 3 || gridIndex <= 2) {
                    val bindImage = images.getOrNull(dataIndex)
                    if (bindImage != null) {
                        imageView.isVisible = true
                        imageView.isEnabled = true
                        imageView.tag = dataIndex
                        loadImage(imageView, bindImage.url) {
                            configureGridImageRequest(this)
                        }
                    } else {
                        imageView.visibility = View.INVISIBLE
                        imageView.isEnabled = false
                    }
                } else {
                    imageView.isVisible = false
                }
                // dataIndex advances for each cell except the 4-image spacer, whose early return
                // skips this line. This keeps the image order continuous across the spacer.
                dataIndex++
            }
        }

        /**
         * The record-store row shows only when the store has a non-blank title.
         */
        private fun bindRecordStore(store: NoteRecordStoreEntity?) {
            val title = store?.storeTitle
            if (title.isNullOrBlank()) {
                binding.noteRecordStoreContainer.isVisible = false
                return
            }
            binding.noteRecordStoreContainer.isVisible = true
            binding.noteRecordStoreTitle.text = title
        }

        /**
         * Chooses the record layout from the record count: none hides both layouts, one uses the
         * single card, and more use the horizontal preview.
         */
        private fun bindRecords(data: NoteDetailsEntity, position: Int) {
            val records = data.records
            when (records?.size ?: 0) {
                0 -> setRecordEmpty()
                1 -> setSingleRecord(data.noteId, records?.firstOrNull(), position, isPayload = false)
                else -> setMultipleRecords(records)
            }
        }

        /**
         * Shows the topic marker only for a non-empty topic title. Clicks still read
         * topics.firstOrNull(), not topic.
         */
        private fun bindTopic(data: NoteDetailsEntity) {
            data.topic?.topicTitle
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    binding.noteTopic.isVisible = true
                    binding.noteTopic.bindTopicMarker(it)
                } ?: run {
                binding.noteTopic.isVisible = false
            }
        }

        /**
         * Must run after both child views have their visibility set, because the area's visibility
         * is derived from them.
         */
        private fun updateTopicStoreAreaVisibility() {
            // 两个都隐藏时隐藏整个分割线区域
            binding.noteTopicStoreArea.isVisible =
                binding.noteTopic.isVisible || binding.noteRecordStoreContainer.isVisible
            // 同步话题与唱片店文本的最大宽度
            binding.syncTopicStoreTextMaxWidth()
        }

        /**
         * Binds topic and store content, then rebuilds their order inside noteTopicStoreArea. Both
         * views are first detached if present and then re-added in the order of
         * orderedTopicStoreItems, so a view whose item is absent from that list stays detached.
         */
        private fun bindTopicStore(data: NoteDetailsEntity) {
            bindTopic(data)
            val recordStore = data.validRecordStore
            bindRecordStore(recordStore)

            val container = binding.noteTopicStoreArea
            val noteTopicView = binding.noteTopic
            val recordStoreView = binding.noteRecordStoreContainer
            listOf(noteTopicView, recordStoreView).forEach { view ->
                if (view.parent === container) {
                    container.removeView(view)
                }
            }

            data.orderedTopicStoreItems.forEach { item ->
                when (item) {
                    is NoteTopicStoreItem.Topic -> container.addView(noteTopicView)
                    is NoteTopicStoreItem.RecordStore -> container.addView(recordStoreView)
                }
            }
            updateTopicStoreAreaVisibility()
        }

        /**
         * An empty or null list returns without changing anything, so callers must route empty
         * records to setRecordEmpty. Otherwise it clears the single-record state and its pending
         * exposure before showing the preview.
         */
        private fun setMultipleRecords(records: List<NoteReleaseEntity>?) {
            // records 为空时不处理
            if (records.isNullOrEmpty()) return

            pendingRecordTrackRunnable?.let(binding.noteRecordContainer::removeCallbacks)
            pendingRecordTrackRunnable = null
            currentSingleRecord = null
            currentSingleRecordNoteId = null
            binding.noteRecordContainer.visibility = View.GONE
            binding.albumRecyclerView.visibility = View.VISIBLE
            binding.albumRecyclerView.stopScroll()
            // Resets the recycled preview to its first record, so a reused holder does not keep
            // the scroll position of the previous note.
            albumLayoutManager.scrollToPositionWithOffset(0, 0)
            albumPreviewAdapter.submitRecords(records)
        }

        /**
         * Hides both record layouts, empties the preview adapter, and cancels any pending record
         * exposure, so no record is reported for a note without records.
         */
        private fun setRecordEmpty() {
            currentSingleRecord = null
            currentSingleRecordNoteId = null
            pendingRecordTrackRunnable?.let(binding.noteRecordContainer::removeCallbacks)
            pendingRecordTrackRunnable = null
            binding.noteRecordContainer.visibility = View.GONE
            binding.albumRecyclerView.visibility = View.GONE
            albumPreviewAdapter.submitRecords(emptyList())
        }

        /**
         * With isPayload false, this rebuilds the single record card. With isPayload true, it
         * refreshes only the wish status and reschedules exposure, leaving layout visibility and
         * card content as they were.
         */
        private fun setSingleRecord(
            noteId: String?,
            album: NoteReleaseEntity?,
            position: Int,
            isPayload: Boolean,
        ) {
            if (!isPayload) {
                binding.noteRecordContainer.visibility = View.VISIBLE
                binding.albumRecyclerView.visibility = View.GONE
                albumPreviewAdapter.submitRecords(emptyList())
                // A null record leaves the single container visible but unconfigured, and the
                // status block below is skipped because album is null.
                album ?: return
                // 设置三行样式
                currentSingleRecord = album
                currentSingleRecordNoteId = noteId
                binding.releaseCardView.setConfig(
                    ReleaseCardViewStyle.ThreeLineStyleFormatStyle,
                    album.toReleaseCardData()
                )
                binding.collectRecord.alpha = if (album.isOffline()) 0.3f else 1.0f
            }
            // 更新心愿单状态并延迟上报曝光
            album?.run {
                // Stored again here because the payload path skips the block above, and
                // onWantClick needs the current record.
                currentSingleRecord = album
                currentSingleRecordNoteId = noteId
                val isOffline = album.isOffline()
                val status = album.recordMarkStatus
                // The wish button is enabled only for mark status 0 or 2 on records that are not
                // offline. Status 1 replaces the button with collectOwner, and status 2 selects
                // the added-want icon.
                binding.collectRecord.isEnabled = (status == 0 || status == 2) && !isOffline


                if (status == 1) {
                    binding.collectOwner.isVisible = true
                    binding.collectRecord.isVisible = false
                } else {
                    binding.collectOwner.isVisible = false
                    binding.collectRecord.isVisible = true
                    binding.collectRecord.setImageResource(
                        if (status == 2) R.drawable.ic_dyna_added_want else R.drawable.ic_dyna_not_want
                    )
                }
                val relationText = when (status) {
                    1 -> "已拥有"
                    2 -> "已添加心愿单"
                    else -> "未添加心愿单"
                }
                // Publish and Liked feeds add a sub-page label to the exposure properties. Other
                // feeds send only the wish status and note id.
                val properties = if (feedType is NoteFeedFragment.FeedType.Publish || feedType is NoteFeedFragment.FeedType.Liked) {
                    mapOf(
                        "wishlist_status" to relationText,
                        "note_id" to noteId.orEmpty(),
                        "sub_page_name" to if (feedType is NoteFeedFragment.FeedType.Publish) "发布的" else "赞过的",
                    )
                } else {
                    mapOf(
                        "wishlist_status" to relationText,
                        "note_id" to noteId.orEmpty(),
                    )
                }

                // Replaces any earlier pending record exposure, so rapid rebinds report at most
                // once, TRACK_EXPOSURE_DELAY_MS after the last one.
                pendingRecordTrackRunnable?.let(binding.noteRecordContainer::removeCallbacks)
                val runnable = Runnable { exposeRecord(album, noteId, properties) }
                pendingRecordTrackRunnable = runnable
                binding.noteRecordContainer.postDelayed(runnable, TRACK_EXPOSURE_DELAY_MS)
            }
        }

        /**
         * Runs after the delay. If the holder has lost its position by then, nothing is reported.
         * The record is reported with a fixed card type and name and contentType "24", whatever
         * the feed type.
         */
        private fun exposeRecord(
            album: NoteReleaseEntity,
            noteId: String?,
            properties: Map<String, String>?
        ) {
            val adapterPosition = bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val cardId = feedType.findFeedCardId()
            analyticsCallback.container.trackContentExposure(
                binding.noteRecordContainer,
                AnalyticsCardInfoProperty(
                    cardType = "phone_feed_record_note",
                    cardName = "笔记流卡片",
                    cardId = cardId?.toString(),
                    cardOffset = feedCardOffset,
                ),
                AnalyticsContentInfoProperty(
                    contentName = album.title,
                    contentId = album.entityId,
                    contentType = "24",
                    contentOffset = (adapterPosition + 1).toString()
                ),
                exposureId = noteId,
                extraProperty = properties
            )
            // Cleared after running, so a later attach has nothing to repost and the same record
            // is not reported twice.
            pendingRecordTrackRunnable = null
        }

        /**
         * Uses the scroll-aware loader when one was supplied and otherwise enqueues a Coil request
         * on the singleton loader. The builder lambda is applied in both cases, so size and
         * placeholders stay the same.
         */
        private fun loadImage(
            imageView: ImageView,
            data: Any?,
            builder: ImageRequest.Builder.() -> Unit,
        ) {
            val loader = scrollAwareLoader
            if (loader != null) {
                loader.load(imageView, data, builder)
                return
            }
            SingletonImageLoader.get(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(data)
                    .target(imageView)
                    .apply(builder)
                    .build()
            )
        }

        /**
         * Requests a square bitmap of noteSingleImageSize with inexact precision and transparent
         * placeholder and error drawables.
         */
        private fun configureSingleImageRequest(builder: ImageRequest.Builder) {
            builder.size(noteSingleImageSize, noteSingleImageSize)
                .precision(Precision.INEXACT)
                .placeholder(R.drawable.background_transparent)
                .error(R.drawable.background_transparent)
        }

        private fun configureGridImageRequest(builder: ImageRequest.Builder) {
            builder.size(noteGridImageSize, noteGridImageSize)
                .precision(Precision.INEXACT)
                .placeholder(R.drawable.background_transparent)
                .error(R.drawable.background_transparent)
        }

        /**
         * The click is reported before the login gate, so taps from logged-out users are tracked
         * too. The comment thread then opens only for a logged-in user with a bound note.
         */
        private fun onCommentClick(view: View) {
            clickBtn(
                "评论"
            )
            if (AccountLoginGate.isLoginRequired(binding.noteCommentContainer.context)) return
            val data = currentData ?: return
            NoteDetailsActivity.start(
                binding.noteCommentContainer.context,
                data,
                startComment = true
            )
        }

        /**
         * The button label is taken from the state before the toggle. A fresh key of at least 1000
         * is stored on the adapter, so the update that comes back with it can be recognised and
         * animated.
         */
        private fun onLikeClick(view: View) {
            clickBtn(
                if (currentData?.likeStatus == 1) "取消点赞" else "点赞"
            )
            if (AccountLoginGate.isLoginRequired(binding.noteLikeContainer.context)) return
            val data = currentData ?: return
            toggleLikeKey = Random.nextInt(1000, Int.MAX_VALUE)
            NoteActionHelper.toggleLike(data, toggleLikeKey)
        }

        /**
         * Reported with track = true, so collect taps are tracked in every feed type, not only in
         * Feed and FollowFeed.
         */
        private fun onCollectClick(view: View) {
            clickBtn(
                if (currentData?.isCollected() == true) "取消收藏" else "收藏",
                appendCategory = true,
                track = true,
            )
            if (AccountLoginGate.isLoginRequired(binding.noteLikeContainer.context)) return
            val data = currentData ?: return
            toggleCollectionKey = Random.nextInt(1000, Int.MAX_VALUE)
            NoteActionHelper.checkToggleCollection(data, toggleCollectionKey)
        }

        /**
         * Toggles the wish state of the single shown record through the adapter callback after a
         * login check. Each return path calls SensorsDataAutoTrackHelper.trackViewOnClick exactly
         * once.
         */
        private fun onWantClick(view: View) {
            val record = currentSingleRecord ?: run {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val noteId = currentSingleRecordNoteId

            val properties = if (feedType is NoteFeedFragment.FeedType.Publish || feedType is NoteFeedFragment.FeedType.Liked) {
                mapOf(
                    "note_id" to noteId.orEmpty(),
                    "sub_page_name" to if (feedType is NoteFeedFragment.FeedType.Publish) "发布的" else "赞过的",
                )
            } else {
                mapOf(
                    "note_id" to noteId.orEmpty(),
                )
            }
            // A record with status 0 is labelled as an add, and any other status as a removal.
            val status = record.recordMarkStatus
            clickBtn(
                if (status == 0) "加入心愿单" else "取消添加心愿单",
                contentId = record.entityId,
                contentType = "24",
                contentName = record.title,
                properties = properties,
                track = true,
            )
            if (AccountLoginGate.isLoginRequired(binding.noteLikeContainer.context)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            this@CommunityFeedAdapter.onWantClick(noteId, record)

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Routes the record store's action without reporting a click.
         */
        private fun onRecordStoreClick(view: View) {
            handleRouter(currentData?.recordStore?.action)
        }

        /**
         * Uses the first topic of the note. Without one, the tap does nothing and is not reported.
         */
        private fun onTopicClick(view: View) {
            val topic = currentData?.topics?.firstOrNull() ?: return
            val topicId = topic.topicId
            clickBtn(
                "话题",
                contentId = topicId,
                contentType = "124",
                contentName = topic.topicTitle,
                appendCategory = true,
                track = true,
            )
            handleRouter(topic.action)
        }

        /**
         * Reports a button click. It is skipped in feeds without a track module unless track is
         * true, and skipped when the holder has no position. Content fields default to the bound
         * note, with contentType "105" when none is given.
         */
        private fun clickBtn(
            buttonName: String,
            contentName: String? = null,
            contentId: String? = null,
            contentType: String? = null,
            properties: Map<String, String>? = null,
            track: Boolean = false,
            appendCategory: Boolean = false,
        ) {
            if (!hasTrack() && !track) return
            val cardId = feedType.findFeedCardId()
            val adapterPosition = bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return

            // 需要打具体那个 tab 的埋点
            val tab = when (feedType) {
                is NoteFeedFragment.FeedType.Collection -> "笔记tab"
                is NoteFeedFragment.FeedType.Feed -> ""
                is NoteFeedFragment.FeedType.FollowFeed -> ""
                is NoteFeedFragment.FeedType.Liked -> "赞过的-笔记tab"
                is NoteFeedFragment.FeedType.Publish -> "发布的-笔记tab"
                is NoteFeedFragment.FeedType.TopicFeed -> ""
                else -> ""
            }
            // category_tab is added only when appendCategory is true and the feed type maps to a
            // non-empty tab label, which here means Collection, Liked or Publish.
            val mutableProperties = if (tab.isEmpty() || !appendCategory) {
                mutableMapOf<String, String>()
            } else {
                mutableMapOf<String, String>(
                    "category_tab" to tab
                )
            }
            // Caller properties are merged last, so they override category_tab if they share the
            // key.
            properties?.let { mutableProperties.putAll(it) }
            analyticsCallback.container.trackClickAction(
                cardInfo = if (feedCardNamePrefix != null) {
                    AnalyticsCardInfoProperty(
                        feedCardType,
                        feedCardNamePrefix + "卡片",
                        cardId?.toString(),
                        feedCardOffset
                    )
                } else AnalyticsCardInfoProperty.default,
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = contentName ?: currentData?.title,
                    contentType = contentType ?: "105",
                    contentId = contentId ?: currentData?.noteId,
                    contentOffset = (adapterPosition + 1).toString()
                ),
                clickType = AnalyticsClickType.ButtonClick,
                btnName = buttonName,
                extraProperty = mutableProperties
            )
        }

        /**
         * Reports a content click on the card itself, only in Feed and FollowFeed and only while
         * the holder has a position.
         */
        private fun clickCard() {
            if (!hasTrack()) return
            val cardId = feedType.findFeedCardId()
            val adapterPosition = bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return

            analyticsCallback.container.trackClickAction(
                cardInfo = AnalyticsCardInfoProperty(
                    feedCardType,
                    feedCardNamePrefix + "卡片",
                    cardId?.toString(),
                    feedCardOffset
                ),
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = currentData?.title,
                    contentType = "105",
                    contentId = currentData?.noteId,
                    contentOffset = (adapterPosition + 1).toString()
                ),
                clickType = AnalyticsClickType.ContentClick
            )
        }

        /**
         * Routes to the author's action first and then reports the click.
         */
        private fun onAvatarClick(view: View) {
            handleRouter(currentData?.owner?.action)
            clickBtn("点击头像")
        }

        private fun onRecordClick(view: View) {
            currentSingleRecord?.let { noteRecordClick(it) }
        }

        /**
         * Also called for taps inside the multi-record preview. The click is reported before the
         * offline check, and an offline record shows a toast instead of navigating.
         */
        fun noteRecordClick(album: NoteReleaseEntity) {
            clickBtn("点击唱片")
            if (album.isOffline()) {
                DynaToast.show("该内容已失效，暂时无法查看")
                return
            }
            album.action?.uri?.let { uri ->
                NavigateRouterManager.navigate(binding.noteRecordContainer.context, uri)
            }
        }

        private fun onCardClick(view: View) {
            handleRouter(currentData?.action)
            // 卡片点击打点
            clickCard()
        }

        /**
         * Redraws like, collect and comment counts and icons. Missing counts show as 0. The two
         * flags are true only when bind matched a payload to the adapter's latest toggle key.
         */
        private fun updateNumbers(
            data: NoteDetailsEntity,
            isUpdateLike: Boolean = false,
            isUpdateCollection: Boolean = false,
        ) {
            // Both the incoming entity and the stored currentData are passed through
            // NoteNumberHelper.fixNoteNumber before anything is drawn.
            NoteNumberHelper.fixNoteNumber(data)
            currentData?.also { NoteNumberHelper.fixNoteNumber(it) }
            // A liked note either plays the like animation from frame 0 after the user's own tap,
            // or jumps to the last frame. An unliked note rests on frame 0.
            if (data.likeStatus != null && data.likeStatus == 1) {
                // 主动点赞时从头播放动画，否则直接停在结束帧
                if (isUpdateLike) {
                    binding.noteLikeIcon.setProgress(0f)
                    binding.noteLikeIcon.playAnimation()
                } else {
                    binding.noteLikeIcon.cancelAnimation()
                    binding.noteLikeIcon.setProgress(1f)
                }
            } else {
                binding.noteLikeIcon.cancelAnimation()
                binding.noteLikeIcon.setProgress(0f)
            }
            val totalLikeCount = data.totalLike ?: 0
            val likeText = totalLikeCount.toFormattedNumberString()
            binding.noteLikeCount.hint = hintForWidth(likeText)
            binding.noteLikeCount.text = likeText

            // Collect follows the same rule as like. The gray icon shows only in the not-collected
            // state and is hidden while the animated icon is visible.
            if (data.isCollected()) {
                if (isUpdateCollection) {
                    binding.noteCollectIcon.setProgress(0f)
                    binding.noteCollectIcon.playAnimation()
                    binding.noteCollectIconGray.visibility = View.INVISIBLE
                } else {
                    binding.noteCollectIcon.cancelAnimation()
                    binding.noteCollectIcon.setProgress(1f)
                    binding.noteCollectIconGray.visibility = View.INVISIBLE
                }
            } else {
                binding.noteCollectIcon.cancelAnimation()
                binding.noteCollectIcon.setProgress(0f)
                binding.noteCollectIconGray.visibility = View.VISIBLE
            }
            val totalCollectCount = data.totalCollect ?: 0
            val collectText = totalCollectCount.toFormattedNumberString()
            binding.noteCollectCount.hint = hintForWidth(collectText)
            binding.noteCollectCount.text = collectText

            val totalCommentCount = data.totalComment ?: 0
            val commentText = totalCommentCount.toFormattedNumberString()
            binding.noteCommentCount.hint = hintForWidth(commentText)
            binding.noteCommentCount.text = commentText
        }
    }

    /**
     * Binds the community-topic CardItem: an optional fixed "all" entry on the left and a
     * horizontal list of topic episodes with a bounce effect. Clicks and exposures report under a
     * fixed topic card type with topicCardOffset.
     */
    inner class TopicListViewHolder(private val binding: ItemFeedTopicListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var currentFixedEpisode: CardEpisodeModel? = null
        private var currentFixedImageUrl: String? = null
        private var isAll = false
        private val adapter = TopicCardAdapter()
        private var decor: IOverScrollDecor? = null

        /**
         * Attaches the overscroll bounce decorator at most once per holder. bind detaches it when
         * the list has one item or fewer.
         */
        private fun attachDecorator(rcv: RecyclerView) {
            if (decor != null) {
                return
            }
            decor = HorizontalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter(rcv), 1.0f, 1.0f, -1f)
                .also {
                    it.setOverScrollStateListener { stateDecor, oldState, newState ->
                        nudgeHuaweiScroll(rcv, stateDecor, oldState, newState)
                    }
                }
        }

        // 回弹结束回到空闲态时，在华为机型上轻推一下列表
        private fun nudgeHuaweiScroll(view: RecyclerView, decor: IOverScrollDecor, oldState: Int, newState: Int) {
            // Runs only when the decorator reports a change from state 3 to state 0, on lists of
            // more than one item, and only if the DeviceBrandUtils brand check passes. In the
            // middle of the list both nudges run and cancel out (+3 then -3 px). At an end only
            // the possible one runs.
            if (newState == 0 && 3 == oldState) {
                if (view.adapter?.itemCount.default() > 1 && DeviceBrandUtils.isHuawei) {
                    if (view.canScrollHorizontally(1)) {
                        view.scrollBy(3, 0)
                    }
                    if (view.canScrollHorizontally(-1)) {
                        view.scrollBy(-3, 0)
                    }
                }
            }
        }

        /**
         * The child list is set up once. Prefetching four items, a fixed size, no item animator
         * and a view cache of four keep horizontal scrolling from rebinding cards.
         */
        init {
            binding.rcvList.adapter = adapter
            binding.rcvList.layoutManager =
                LinearLayoutManager(binding.rcvList.context, LinearLayoutManager.HORIZONTAL, false).apply {
                    // 预取项目数量
                    initialPrefetchItemCount = 4
                    // 启用预取
                    isItemPrefetchEnabled = true
                }
            binding.rcvList.setHasFixedSize(true)
            binding.rcvList.itemAnimator = null
            binding.rcvList.setItemViewCacheSize(4)
            binding.rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit
            })

            // Item taps come from ScrollFixItemTouchHelper as adapter positions, not from click
            // listeners on the item views.
            ScrollFixItemTouchHelper(
                binding.rcvList
            ) { position ->
                this@TopicListViewHolder.onItemClick(
                    position,
                )
            }
            binding.fixedItem.setOnClickListener { this@TopicListViewHolder.onFixedClick(it) }
        }

        /**
         * Routes to the fixed entry and reports it as content position "1". With nothing fixed,
         * only the view click is reported.
         */
        private fun onFixedClick(view: View) {
            val fixedEpisode = currentFixedEpisode ?: run {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            handleRouter(fixedEpisode.action)
            val cardId = feedType.findFeedCardId()
            analyticsCallback.container.trackClickAction(
                cardInfo = AnalyticsCardInfoProperty(
                    cardType = "phone_topic_community",
                    cardName = "社区tab话题聚合卡片",
                    cardId = cardId?.toString(),
                    cardOffset = topicCardOffset
                ),
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = fixedEpisode.extParams?.topicTitle,
                    contentType = "124",
                    contentId = fixedEpisode.extParams?.topicId,
                    contentOffset = "1"
                ),
                clickType = AnalyticsClickType.ContentClick,
                btnName = ""
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * After routing, the tapped episode's noteUpdateDesc is cleared and the list is
         * resubmitted only if that changed something. In FollowFeed the card then falls back to
         * its interact description.
         */
        private fun onItemClick(i: Int) {
            val episodesItem = adapter.currentList.getOrNull(i)
            handleRouter(episodesItem?.action)
            episodesItem?.copy(extParams = episodesItem.extParams?.copy(noteUpdateDesc = null))?.let {
                if (it != episodesItem) {
                    val newList = adapter.currentList.toMutableList()
                    newList[i] = it
                    adapter.submitList(newList)
                }
            }
            // Positions are 1-based and count the fixed entry. With a fixed entry, tapping list
            // index 0 reports "2". Without one, it reports "1".
            val cardId = feedType.findFeedCardId()
            analyticsCallback.container.trackClickAction(
                cardInfo = AnalyticsCardInfoProperty(
                    cardType = "phone_topic_community",
                    cardName = "社区tab话题聚合卡片",
                    cardId = cardId?.toString(),
                    cardOffset = topicCardOffset
                ),
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = episodesItem?.extParams?.topicTitle,
                    contentType = "124",
                    contentId = episodesItem?.extParams?.topicId,
                    contentOffset = ((if (isAll) 2 else 1) + i).toString()
                ),
                clickType = AnalyticsClickType.ContentClick,
                btnName = ""
            )
        }

        /**
         * Submits a copy of the episodes, attaches or detaches the bounce effect by episode count,
         * binds the fixed entry, and reports a card exposure on every bind.
         */
        fun bind(item: CrateDiggingListItem?, position: Int, payloads: List<Any>) {
            if (item !is CrateDiggingListItem.CardItem) return
            val topicData = item as? CrateDiggingListItem.CardItem
            topicData?.let { data ->
                adapter.submitList(data.card.episodes.orEmpty().toList())
            }

            if (topicData?.card?.episodes?.size.default() > 1) {
                attachDecorator(binding.rcvList)
            } else {
                decor?.detach()
                decor = null
            }

            bindFixedItem(topicData?.fixedEpisode)

            // 曝光打点
            val cardId = feedType.findFeedCardId()
            // exposureId is the feed's card id, or the fixed card-type string when that id is
            // missing or empty, followed by the card's own cardId. A null card id and cardId 7
            // give "phone_topic_community7".
            analyticsCallback.container.trackCardExposure(
                exposureView = binding.track,
                cardInfo = AnalyticsCardInfoProperty(
                    cardType = "phone_topic_community",
                    cardName = "社区tab话题聚合卡片",
                    cardId = cardId?.toString(),
                    cardOffset = topicCardOffset
                ),
                contentInfoProperty = AnalyticsContentInfoProperty.default,
                exposureId = (cardId?.toString().orEmpty()
                    .ifEmpty { "phone_topic_community" }) + (topicData?.card?.cardId
                    ?: ""),
            )
        }

        /**
         * A fixed entry sets isAll, which shifts item offsets in onItemClick by one, and narrows
         * the list's left padding to 8 dp. Without one, the padding is 20 dp.
         */
        private fun bindFixedItem(fixed: CardEpisodeModel?) {
            if (fixed != null) {
                isAll = true
                currentFixedEpisode = fixed
                binding.fixedItem.isVisible = true
                binding.viewShadow1.isVisible = true
                binding.viewShadow2.isVisible = false
                binding.fixedItemBg.isVisible = true
                binding.fixedItem.text = fixed.topicTitle
                val imageUrl = fixed.extParams?.imageUrl
                // The background is reloaded only when the URL differs from the last one loaded by
                // this holder, so rebinding the same card does not restart the load.
                if (currentFixedImageUrl != imageUrl) {
                    currentFixedImageUrl = imageUrl
                    SingletonImageLoader.get(binding.fixedItemBg.context).enqueue(
                        ImageRequest.Builder(binding.fixedItemBg.context)
                            .data(imageUrl)
                            .target(binding.fixedItemBg)
                            .placeholder(R.drawable.bg_topic_all)
                            .error(R.drawable.bg_topic_all)
                            .build()
                    )
                }
                binding.rcvList.setPadding(8.dpInt, 0, 0, 0)
            } else {
                isAll = false
                currentFixedEpisode = null
                binding.fixedItem.isVisible = false
                binding.viewShadow1.isVisible = false
                binding.viewShadow2.isVisible = false
                binding.fixedItemBg.isVisible = false
                binding.rcvList.setPadding(20.dpInt, 0, 0, 0)
            }
        }

        /**
         * Adapter for the horizontal topic cards. Binding reads the outer adapter's feedType and
         * analytics through the inner-class chain.
         */
        inner class TopicCardAdapter :
            ListAdapter<CardEpisodeModel, TopicCardAdapter.TopicCardViewHolder>(TopicCardDiffCallback) {

            inner class TopicCardViewHolder(private val itemBinding: ItemFeedTopTopicBinding) :
                RecyclerView.ViewHolder(itemBinding.root) {
                fun bind(entity: CardEpisodeModel, index: Int) {
                    // The item root's background must be a GradientDrawable, or this cast throws.
                    // An unparseable or missing color falls back to defaultSmallTopicCardColor.
                    val shapeDrawable = itemBinding.root.background as GradientDrawable
                    entity.topicImageColorScale?.runCatching {
                        Color.parseColor(this)
                    }?.getOrNull()?.let {
                        shapeDrawable.setColor(it)
                    } ?: run {
                        shapeDrawable.setColor(
                            defaultSmallTopicCardColor
                        )
                    }
                    itemBinding.title.text = entity.topicTitle
                    // In FollowFeed, the note-update description is preferred and the interact
                    // description is the fallback when the update text is null or empty. Other
                    // feeds show only the interact description.
                    itemBinding.desc.text = if (this@CommunityFeedAdapter.feedType is NoteFeedFragment.FeedType.FollowFeed) {
                        entity.topicNoteUpdateDesc.orEmpty().ifEmpty {
                            entity.topicInteractDesc.orEmpty()
                        }
                    } else {
                        entity.topicInteractDesc
                    }

                    val cardId = feedType.findFeedCardId()
                    // Each card reports a content exposure on every bind with a 1-based offset.
                    // Its id joins topicId and releaseTime, so a new release of the same topic
                    // gets a new id.
                    analyticsCallback.container.trackContentExposure(
                        exposureView = itemBinding.root,
                        cardInfo = AnalyticsCardInfoProperty(
                            cardType = "phone_topic_community",
                            cardName = "社区tab话题聚合卡片",
                            cardId = cardId?.toString(),
                            cardOffset = topicCardOffset
                        ),
                        contentInfoProperty = AnalyticsContentInfoProperty(
                            contentName = entity.extParams?.topicTitle,
                            contentType = "124",
                            contentId = entity.extParams?.topicId,
                            contentOffset = (index + 1).toString()
                        ),
                        exposureId = entity.extParams?.topicId.orEmpty() + entity.releaseTime
                    )
                }

            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicCardViewHolder {
                return TopicCardViewHolder(
                    ItemFeedTopTopicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }

            override fun onBindViewHolder(holder: TopicCardViewHolder, position: Int) {
                holder.bind(getItem(position), position)
            }
        }

    }

    /**
     * Binds a single topic banner: background color, cover, tag, title and description. It posts a
     * delayed exposure and handles taps with a position-adjusted analytics offset.
     */
    inner class TopicItemViewHolder(
        private val binding: ItemFeedTopicItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The cover URL last applied to ivBgImage, used to skip reloading the same cover on a
         * rebind.
         */
        private var currentCoverUrl: String? = null
        private var currentEntity: NoteDetailsEntity? = null
        private val defBackgroundColor = Color.parseColor("#989898")
        private var pendingTrackRunnable: Runnable? = null

        private fun onCardClick(view: View) {
            val entity = currentEntity ?: return
            handleRouter(entity.action)
            val cardId = feedType.findFeedCardId()
            // The reported offset is the layout position plus 1, minus (feedCardOffset - 1). With
            // feedCardOffset 3 and layout position 4, contentOffset is "3".
            val listType = feedType.feedCardOffset() - 1
            analyticsCallback.container.trackClickAction(
                cardInfo = AnalyticsCardInfoProperty(
                    cardType = feedCardType,
                    cardName = feedCardNamePrefix + "卡片",
                    cardId = cardId?.toString(),
                    cardOffset = feedCardOffset
                ),
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = entity.title,
                    contentType = "124",
                    contentId = entity.entityId,
                    contentOffset = (layoutPosition + 1 - listType).toString()
                ),
                clickType = AnalyticsClickType.ContentClick
            )
        }

        /**
         * Runs after the delay. If the holder has no position, nothing is reported, and the offset
         * uses the same adjustment as onCardClick but with the adapter position.
         */
        private fun exposeTopic(entity: NoteDetailsEntity) {
            val adapterPosition = bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val listType = feedType.feedCardOffset() - 1
            analyticsCallback.container.trackContentExposure(
                binding.root,
                AnalyticsCardInfoProperty(
                    cardType = "phone_feed_record_note",
                    cardName = "笔记流卡片",
                    cardId = feedType.findFeedCardId()?.toString(),
                    cardOffset = feedCardOffset
                ),
                AnalyticsContentInfoProperty(
                    contentName = entity.title,
                    contentType = "124",
                    contentId = entity.entityId,
                    contentOffset = (adapterPosition + 1 - listType).toString()
                ),
                exposureId = entity.entityId
            )
            // Cleared after running, so a reattach does not repost an exposure that has already
            // been reported.
            pendingTrackRunnable = null
        }

        private fun configureCoverRequest(builder: ImageRequest.Builder) {
            builder.size(topicItemCoverWidth, topicItemCoverHeight)
                .precision(Precision.INEXACT)
                .placeholder(R.drawable.background_transparent)
                .error(R.drawable.background_transparent)
        }

        /**
         * Prefers the scroll-aware loader. Otherwise a Coil request is built with the same size,
         * precision and placeholders as configureCoverRequest.
         */
        private fun loadCoverImage(coverUrl: String?) {
            val loader = scrollAwareLoader
            if (loader != null) {
                loader.load(binding.ivBgImage, coverUrl) {
                    configureCoverRequest(this)
                }
                return
            }
            SingletonImageLoader.get(binding.ivBgImage.context).enqueue(
                ImageRequest.Builder(binding.ivBgImage.context)
                    .data(coverUrl)
                    .target(binding.ivBgImage)
                    .apply {
                        size(topicItemCoverWidth, topicItemCoverHeight)
                            .precision(Precision.INEXACT)
                            .placeholder(R.drawable.background_transparent)
                            .error(R.drawable.background_transparent)
                    }
                    .build()
            )
        }

        /**
         * Clicks are debounced on the content container rather than on the root.
         */
        init {
            binding.clContainer.onClickWithDebounce { onCardClick(it) }
        }

        /**
         * Ignores other rows and rows without details. A null or unparseable color string falls
         * back to defBackgroundColor through the catch.
         */
        fun bind(item: CrateDiggingListItem?, position: Int, payloads: List<Any>) {
            if (item !is CrateDiggingListItem.VinylTopicItem) return
            val entity = item.details ?: return
            currentEntity = entity
            val bgColor = try {
                entity.imageColorScale?.let { Color.parseColor(it) } ?: defBackgroundColor
            } catch (e: Exception) {
                defBackgroundColor
            }

            binding.clContainer.setBackgroundColor(bgColor)

            val coverUrl = entity.cover?.ifBlank { null }
            // A blank cover is treated as null. The image reloads when the URL changes, and is
            // also cleared when the URL is null but a drawable from an earlier bind remains.
            if (currentCoverUrl != coverUrl || (coverUrl == null && binding.ivBgImage.drawable != null)) {
                currentCoverUrl = coverUrl
                if (coverUrl == null) {
                    binding.ivBgImage.setImageDrawable(null)
                } else {
                    loadCoverImage(coverUrl)
                }
            }

            binding.tvTopicTag.isVisible = !entity.labelDesc.isNullOrEmpty()
            binding.tvTopicTag.text = entity.labelDesc.orEmpty()

            binding.tvTitlePrefix.text = entity.titlePrefix.orEmpty()
            binding.tvTitlePrefix.isVisible = !entity.titlePrefix.isNullOrEmpty()
            binding.tvTitle.text = entity.title.orEmpty()
            binding.tvBriefDescription.text = entity.briefDescription
            binding.tvBriefDescription.isVisible = !entity.briefDescription.isNullOrEmpty()

            // Cancels the previous exposure before posting a new one, so each bind leads to at
            // most one pending report.
            clearPendingTasks()
            val runnable = Runnable { exposeTopic(entity) }
            pendingTrackRunnable = runnable
            binding.root.postDelayed(
                runnable,
                TRACK_EXPOSURE_DELAY_MS,
            )
        }

        /**
         * Unposts the exposure but keeps the runnable, so rescheduleExposureIfNeeded can post it
         * again when the view is reattached.
         */
        fun clearPendingTasks() {
            pendingTrackRunnable?.let(binding.root::removeCallbacks)
        }

        /**
         * Drops the runnable completely on recycle, so an old topic cannot be reported after the
         * holder is rebound.
         */
        fun discardPendingExposure() {
            pendingTrackRunnable?.let(binding.root::removeCallbacks)
            pendingTrackRunnable = null
        }

        /**
         * Reposts a paused exposure with the full delay. If there is nothing pending, it does
         * nothing.
         */
        fun rescheduleExposureIfNeeded() {
            pendingTrackRunnable?.let { runnable ->
                binding.root.removeCallbacks(runnable)
                binding.root.postDelayed(
                    runnable,
                    TRACK_EXPOSURE_DELAY_MS,
                )
            }
        }
    }

    /**
     * A nested class, not an inner one, so it cannot reach adapter state. It renders the
     * follow-feed empty state with an action button.
     */
    class NoteFeedEmptyViewHolder(
        private val binding: ItemFollowNoteEmptyBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: CrateDiggingListItem?,
            position: Int,
            payloads: List<Any>,
        ) {
            if (item !is CrateDiggingListItem.NoteCardEmptyItem) return
            // Renders a non-full-screen empty state whose message and button text come from app
            // resources, read from appCtx rather than the view's context.
            binding.stateView.render(
                PageState.Empty(
                    message = appCtx.getString(R.string.follow_list_empty),
                    action = PageAction(appCtx.getString(R.string.click_to_go)) {
                        onEmptyActionClick()
                    },
                    style = PageStateStyle(icon = PlaceholderIcon.COFFEE, fullScreen = false),
                )
            )
        }

        /**
         * Opens the main screen at the note feed tab with no note id, after the login gate allows
         * it.
         */
        private fun onEmptyActionClick() {
            if (AccountLoginGate.isLoginRequired(binding.root.context)) return
            MainActivity.startForNoteFeedTab(binding.root.context, noteId = null)
        }
    }

    /**
     * Diffing for topic cards inside the carousel.
     */
    object TopicCardDiffCallback : DiffUtil.ItemCallback<CardEpisodeModel>() {
        override fun areItemsTheSame(
            oldItem: CardEpisodeModel,
            newItem: CardEpisodeModel
        ): Boolean {
            // Identity falls back from topicId to entityId to name. Two cards missing all three
            // compare equal as null == null.
            return (oldItem.extParams?.topicId ?: oldItem.entityId ?: oldItem.name) ==
                (newItem.extParams?.topicId ?: newItem.entityId ?: newItem.name)
        }

        /**
         * Any field difference, including noteUpdateDesc cleared by onItemClick, rebinds the card
         * and reports its exposure again.
         */
        override fun areContentsTheSame(
            oldItem: CardEpisodeModel,
            newItem: CardEpisodeModel
        ): Boolean {
            return oldItem == newItem
        }

    }

}
