/*
 * Binds a paged list of notes into feed cards. Each card shows the author, time, review state,
 * title, text, topic and store chips, up to six images, like/collect/comment counts, and either
 * one release card or a horizontal list of records. Full binding runs in the payload overload of
 * onBindViewHolder when the payload list is empty. Partial refreshes arrive as payloads: an Int
 * from notifyItemNumbersChanged, or the record mark status string given to relationOverlay. Like
 * and collect taps store a random key on the adapter before calling NoteActionHelper, so the
 * holder can recognise the matching number change when it comes back and animate only for its own
 * toggle.
 */
package com.solnodex.symphony.note.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.infra.tool.time.formatTimestamp
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteImageEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteRecordStoreEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteTopicStoreItem
import com.solnodex.symphony.databinding.ItemNoteFeedBinding
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.details.NoteDetailsActivity
import com.solnodex.symphony.note.helper.NoteActionHelper
import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import com.solnodex.symphony.note.helper.NoteNumberHelper
import com.solnodex.symphony.search.helper.PagingNestedRecordRelationOverlay
import com.solnodex.symphony.widget.RoundedImageView
import com.solnodex.symphony.widget.toReleaseCardData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.random.Random

/**
 * Note feed 适配器
 */
class NoteFeedAdapter(
    /**
     * 笔记流类型
     */
    private val feedType: NoteFeedFragment.FeedType,
    /**
     * 分析事件回调
     */
    private val analyticsCallback: AnalyticsContainerCallback,
    private val cardOffset: Int,
    private val onWantClickListener: (String, NoteReleaseEntity) -> Unit,
) : PagingDataAdapter<NoteDetailsEntity, RecyclerView.ViewHolder>(NoteFeedDiffCallback) {

    /**
     * Key of the latest collect tap from any holder. bind compares Int payloads with it to decide
     * whether to animate the collect icon. Tap keys are drawn from 1000 upward, so they never
     * equal this initial 0 or refreshLikeStatusPayload.
     */
    private var toggleCollectionKey = 0
    /**
     * Same as toggleCollectionKey, for like taps. It is shared by all holders, so only the most
     * recent like tap on any card can trigger the like animation.
     */
    private var toggleLikeKey = 0
    /**
     * Payload used when a number change carries no toggle key. Being negative, it can never equal
     * a tap key, so the numbers refresh without animation.
     */
    private val refreshLikeStatusPayload = -11
    /**
     * Payload string for mark status changes. It is given to relationOverlay as its change
     * payload, and bind answers it by redrawing only the record area.
     */
    private val recordMarkStatus = "record_mark_status"
    /**
     * Every item passes through this overlay in onBindViewHolder before binding. The overlay is
     * told how to read and replace a note's records, how to read a record's id and mark status
     * (null is read as 0), and how to copy a record with a new status. Patching is limited to
     * notes with exactly one record.
     */
    val relationOverlay = PagingNestedRecordRelationOverlay(
        adapter = this,
        childrenOf = NoteDetailsEntity::records,
        replaceChildren = { noteDetails, records -> noteDetails.copy(records = records) },
        childIdOf = NoteReleaseEntity::entityId,
        childStatusOf = { it.recordMarkStatus ?: 0 },
        childCopyWith = { record, status -> record.copy(recordMarkStatus = status) },
        shouldPatchChildren = { it.size == 1 },
        changePayload = recordMarkStatus,
    )
    /**
     * Analytics card type: the main and topic feeds share one value, the follow feed has its own,
     * and every other feed type gets null.
     */
    private val cardType = when (feedType) {
        is NoteFeedFragment.FeedType.Feed, is NoteFeedFragment.FeedType.TopicFeed -> "phone_feed_record_note"
        is NoteFeedFragment.FeedType.FollowFeed -> "phone_follow_record_note"
        else -> null
    }
    /**
     * Card name prefix, null for the same feed types as cardType. clickBtn falls back to
     * AnalyticsCardInfoProperty.default when it is null.
     */
    private val feedCardNamePrefix = when (feedType) {
        is NoteFeedFragment.FeedType.Feed, is NoteFeedFragment.FeedType.TopicFeed -> "笔记流"
        is NoteFeedFragment.FeedType.FollowFeed -> "关注流"
        else -> null
    }

    /**
     * 笔记列表的差异比较
     */
    object NoteFeedDiffCallback : DiffUtil.ItemCallback<NoteDetailsEntity>() {
        /**
         * Identity is the note id alone, so an edited note keeps its position and goes through
         * areContentsTheSame instead of being removed and inserted.
         */
        override fun areItemsTheSame(oldItem: NoteDetailsEntity, newItem: NoteDetailsEntity): Boolean {
            return oldItem.noteId == newItem.noteId
        }

        /**
         * Records are compared only when both sides have a list; if either is null, the scalar
         * fields below decide alone. Otherwise a different size, or any index whose mark status or
         * entity id differs, marks the note as changed. Only the first topic is compared.
         */
        override fun areContentsTheSame(oldItem: NoteDetailsEntity, newItem: NoteDetailsEntity): Boolean {
            val oldRecords = oldItem.records
            val newRecords = newItem.records
            if (oldRecords != null && newRecords != null) {
                if (oldRecords.size != newRecords.size) return false
                for (index in oldRecords.indices) {
                    val old = oldRecords.getOrNull(index)
                    val new = newRecords.getOrNull(index)
                    if (old?.recordMarkStatus != new?.recordMarkStatus || old?.entityId != new?.entityId) {
                        return false
                    }
                }
            }
            // Fields not listed here, such as images, owner, collect status and collect count, do
            // not make two notes with the same id differ.
            return oldItem.title == newItem.title &&
                oldItem.text == newItem.text &&
                oldItem.releaseTime == newItem.releaseTime &&
                oldItem.updateTime == newItem.updateTime &&
                oldItem.totalLike == newItem.totalLike &&
                oldItem.totalComment == newItem.totalComment &&
                oldItem.likeStatus == newItem.likeStatus &&
                oldItem.viewStatus == newItem.viewStatus &&
                oldItem.checkStatus == newItem.checkStatus &&
                oldItem.topics?.firstOrNull() == newItem.topics?.firstOrNull() &&
                oldItem.recordStore == newItem.recordStore &&
                oldItem.relateTypeOrder == newItem.relateTypeOrder
        }
    }

    /**
     * 当前笔记流是否需要埋点上报
     */
    private fun hasTrack() = (feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.FollowFeed || feedType is NoteFeedFragment.FeedType.TopicFeed)

    /**
     * A null note id is passed on as the empty string, together with the record whose wishlist
     * button was tapped.
     */
    private fun onWantClick(noteId: String?, album: NoteReleaseEntity) {
        onWantClickListener(noteId ?: "", album)
    }

    /**
     * 是否存在审核中（checkStatus 为 10）的笔记
     */
    fun hasReviewData(): Boolean {
        // Only the loaded snapshot is scanned. Unloaded placeholders are null and never match.
        // Returns true at the first note with checkStatus 10.
        snapshot().forEach { noteDetailsEntity ->
            // 每条笔记状态是否处于审核中
            if (noteDetailsEntity?.checkStatus == 10) {
                return true
            }
        }
        return false
    }

    /**
     * 数量程度变化时进行的相应的局部更新
     * @param items 包含需要更新的笔记信息的列表。
     */
    fun notifyItemNumbersChanged(items: List<NoteNumberChangeEntity>) {
        // Walks the loaded snapshot by index, so the index is the adapter position given to
        // notifyItemChanged. When several entries share a note id, the first one wins.
        snapshot().forEachIndexed { index, item ->
            val noteId = item?.noteId ?: return@forEachIndexed
            val updateInfo = items.firstOrNull { it.noteId == noteId } ?: return@forEachIndexed
            // The snapshot entity is changed in place rather than replaced, so the payload bind
            // that follows reads the new counts from the same object.
            item.let {
                it.likeStatus = updateInfo.likeStatus
                it.totalLike = updateInfo.likeCount
                it.totalComment = updateInfo.commentCount
                it.collectStatus = updateInfo.collectStatus
                it.totalCollect = updateInfo.totalCollect
            }
            // A like key takes precedence over a collect key. Example: an entry with toggleLikeKey
            // 52341 sends 52341, and if the adapter's toggleLikeKey is still 52341 the like
            // animation plays. An entry with neither key sends -11, and only the numbers update.
            val payload = if (updateInfo.toggleLikeKey != null) {
                updateInfo.toggleLikeKey
            } else if (updateInfo.toggleCollectionKey != null) {
                updateInfo.toggleCollectionKey
            } else {
                refreshLikeStatusPayload
            }
            notifyItemChanged(index, payload)
            DynaLog.d("更新 item: index=$index, info=$updateInfo")
        }
    }

    /**
     * Left empty because the three-argument overload is overridden, and RecyclerView binds through
     * it, passing an empty payload list for full binds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Paging 版本只处理带 payload 的绑定。
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Items can be null placeholders while paging loads. Null then reaches bind, which returns
        // without touching the views.
        val item = getItem(position)
        // The holder binds the overlay's result, not the raw paged item, and stores that result as
        // currentData.
        val albumItem = item?.let { relationOverlay.resolve(it) }
        if (holder is NoteFeedViewHolder) {
            holder.bind(albumItem, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false gives the root layout params from the parent,
        // which the margin cast in the holder's init relies on.
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = ItemNoteFeedBinding.inflate(inflater, parent, false)
        return NoteFeedViewHolder(binding, feedType)
    }

    /**
     * @param binding      笔记item布局
     * @param feedType     笔记流类型
     */
    inner class NoteFeedViewHolder(
        private val binding: ItemNoteFeedBinding,
        private val feedType: NoteFeedFragment.FeedType,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The note last bound through bindData, read by every click handler. The comment, like,
         * collect and topic handlers stop when it is null.
         */
        private var currentData: NoteDetailsEntity? = null

        /**
         * 单曲延迟曝光任务
         */
        private var recordExposureRunnable: Runnable? = null

        /**
         * 多唱片预览列表的适配器
         */
        private val albumPreviewAdapter: AlbumPreviewAdapter

        /**
         * 专辑预览区的线性布局
         */
        private val albumLayoutManager: LinearLayoutManager

        /**
         * Listeners are attached once per holder and read currentData when fired, so a rebind only
         * needs to replace currentData. Record taps in the preview list use noteRecordClick, the
         * same path as the single card.
         */
        init {
            albumPreviewAdapter = AlbumPreviewAdapter(::noteRecordClick)

            albumLayoutManager = FeedAlbumPreviewRecyclerConfig.createLayoutManager(binding.root.context)
            FeedAlbumPreviewRecyclerConfig.setupRecyclerView(
                binding.albumRecyclerView,
                albumLayoutManager,
                albumPreviewAdapter
            )

            binding.root.onClickWithDebounce { onCardClick(it) }
            binding.authorInfoView.onClickWithDebounce { onAvatarClick(it) }
            binding.noteTopic.onClickWithDebounce { onTopicClick(it) }
            binding.noteRecordStoreContainer.onClickWithDebounce { onRecordStoreClick(it) }
            binding.noteLikeContainer.onClickWithDebounce { onLikeClick(this@NoteFeedAdapter, it) }
            binding.noteCollectContainer.onClickWithDebounce { onCollectClick(this@NoteFeedAdapter, it) }
            binding.noteCommentContainer.onClickWithDebounce { onCommentClick(it) }

            // 非发布列表中显示作者信息
            binding.authorInfoView.isVisible = feedType !is NoteFeedFragment.FeedType.Publish
            // 固定容器，仅在发布列表中显示
            binding.profileContainer.isVisible = feedType is NoteFeedFragment.FeedType.Publish

            TextViewCompat.setLineHeight(
                binding.noteContent, 2, 24f
            )

            // 在 Feed 流中，需要去除卡片 上下边距
            if (feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.FollowFeed) {
                // Only the main and follow feeds zero the root's vertical margins; other feed
                // types keep the layout's margins.
                binding.root.layoutParams = (binding.root.layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.topMargin = 0
                    it.bottomMargin = 0
                }
            }
        }

        /**
         * 数字占位提示用的替换规则
         */
        private val replaceRegex = Regex("[0-9]")

        /**
         * 评论点击事件
         * @param view   评论按钮 View
         */
        private fun onCommentClick(view: View) {
            // The click is reported before the login check, so it is tracked even when the user is
            // sent to log in.
            clickBtn("评论")
            if (AccountLoginGate.isLoginRequired(view.context)) return

            val current = currentData ?: return

            NoteDetailsActivity.start(
                view.context,
                current,
                true
            )
        }

        /**
         * @param data     笔记数据
         * @param position 列表项位置
         */
        private fun bindData(data: NoteDetailsEntity, position: Int) {
            // 上报卡片曝光
            if (hasTrack()) {
                // The exposure is registered on every full bind, keyed by note id, with a
                // one-based offset: position 0 is reported as "1".
                val cardId = feedType.findFeedCardId()
                analyticsCallback.container.trackContentExposure(
                    exposureView = binding.root,
                    cardInfo = AnalyticsCardInfoProperty(
                        cardType = cardType,
                        cardName = "${feedCardNamePrefix}卡片",
                        cardId = cardId?.toString(),
                        cardOffset = cardOffset,
                    ),
                    contentInfoProperty = AnalyticsContentInfoProperty(
                        contentName = data.title,
                        contentId = data.noteId,
                        contentType = "105",
                        contentOffset = "${position + 1}"
                    ),
                    exposureId = data.noteId,
                )
            }

            // Set before any view work, so click handlers fired later read this note.
            currentData = data

            //作者信息：非发布时才显示
            val owner = data.owner
            // Visibility is decided again for each note: besides Publish feeds, a null owner also
            // hides the author. Missing strings become empty strings, and the badge is the first
            // worn badge's icon.
            if (owner != null && feedType !is NoteFeedFragment.FeedType.Publish) {
                binding.authorInfoView.isVisible = true
                binding.authorInfoView.setAvatarUrl(owner.pic ?: "")
                binding.authorInfoView.setStoreOwnerStatus(owner.storeOwnerStatus)
                binding.authorInfoView.setAuthorName(owner.name ?: "")
                binding.authorInfoView.setBadgeUrl(owner.wearBadges?.firstOrNull()?.iconUrl ?: "")
            } else {
                binding.authorInfoView.isVisible = false
            }

            //发布时间：有优先按照 更新时间显示 `xx更新`
            val updateTime = data.updateTime
            // The update time wins whenever it is present and non-zero. A 0 update time falls back
            // to the release time with the publish suffix.
            val timeText = if (updateTime != null && updateTime != 0L) {
                "${updateTime.formatTimestamp()}更新"
            } else {
                "${data.releaseTime.formatTimestamp()}发布"
            }
            binding.publishTime.text = timeText

            // A private note in the user's own feed shows only the private marker and hides both
            // review labels. Otherwise the marker is hidden and the two labels follow checkStatus,
            // so at most one of them shows.
            if (feedType.isMineNote() && !data.isPublic()) {
                // 不公开
                binding.permissionPrivateContainer.isGone = false
                binding.stateReviewing.isGone = true
                binding.stateReviewFail.isGone = true
            } else {
                // 默认公开
                binding.permissionPrivateContainer.isGone = true
                // 正在审核 标签：checkStatus 为 10 时才显示
                binding.stateReviewing.isVisible = data.checkStatus == 10

                // 审核不通过 标签：checkStatus 为 30 时才显示
                binding.stateReviewFail.isVisible = data.checkStatus == 30
            }

            //笔记标题：有标题才显示
            if (!data.title.isNullOrEmpty()) {
                binding.noteTitle.isVisible = true
                binding.noteTitle.text = data.title
            } else {
                binding.noteTitle.isVisible = false
            }

            //笔记内容：把字符串换行 的 多余换行符号给去除，只保留一个换行
            val textContent = data.text?.replace("(\n)+".toRegex(), "\n")
            // Runs of newlines were collapsed to one above, for example "a\n\n\nb" becomes "a\nb".
            // A null or empty result hides the content view.
            if (!textContent.isNullOrEmpty()) {
                binding.noteContent.isVisible = true
                binding.noteContent.text = textContent
            } else {
                binding.noteContent.isGone = true
            }

            // Also reorders the topic and store chips, so it must run on every full bind.
            bindTopicStore(data)

            val imageContainer = binding.noteImagesContainer
            val singleImage = binding.noteImageSingle

            // 过滤掉没有地址的图片，并按顺序重新编号
            val imageList = data.images?.filter {
                // Images without a url are dropped before the count that picks the layout.
                !it.url.isNullOrEmpty()
            }?.apply {
                // The kept entities are the note's own objects, so their index field is rewritten
                // on the note. The viewer opens at this filtered index: with images a, one without
                // url, and c, c gets index 1.
                forEachIndexed { index, entity ->
                    entity.index = index
                }
            }

            if (!imageList.isNullOrEmpty()) {
                // A single image uses the separate single view and hides the grid. Its preview
                // always opens at index 0.
                if (imageList.size == 1) {
                    val noteImage = imageList[0]
                    val sIv = singleImage

                    imageContainer.isGone = true
                    singleImage.isVisible = true

                    sIv.load(noteImage.url, builder = {
                        placeholder(R.drawable.background_transparent)
                        error(R.drawable.background_transparent)
                    })
                    sIv.onClickWithDebounce {
                        onPreviewImageClick(sIv, imageList, it)
                    }
                    sIv.bindViewTouchAlpha()

                } else {
                    val views = arrayOf(
                        binding.noteImage0,
                        binding.noteImage1,
                        binding.noteImage2,
                        binding.noteImage3,
                        binding.noteImage4,
                        binding.noteImage5
                    )

                    imageContainer.isGone = false
                    singleImage.isGone = true

                    // hIndex walks the slots and mIndex walks the images. The two drift apart only
                    // when a slot is skipped.
                    var mIndex = 0
                    var hIndex = 0
                    // With exactly four images, slot 2 is left invisible and mIndex does not
                    // advance, so the images fill slots 0, 1, 3 and 4, and slot 5 finds none. With
                    // three or fewer, slots 3 to 5 are gone; two images fill slots 0 and 1, and
                    // slot 2 is invisible. With five, slot 5 is invisible. With more than six, six
                    // show, but the viewer still gets every url.
                    views.forEach { view ->
                        val index = hIndex
                        hIndex++

                        if (index != 2 || imageList.size != 4) {
                            // Gone slots take no space, while the invisible slots below keep
                            // theirs.
                            if (imageList.size <= 3 && index > 2) {
                                view.isGone = true
                                return@forEach
                            }

                            view.isGone = false
                            val image = imageList.getOrNull(mIndex++)
                            if (image != null) {
                                // Visibility and enabled state are reset on every bind, because a
                                // recycled holder may have left this slot invisible and disabled.
                                view.isVisible = true
                                view.isEnabled = true
                                // The listener is replaced on each bind. It opens the viewer on
                                // the whole filtered list, starting at this image's filtered
                                // index.
                                view.onClickWithDebounce {
                                    val imagesUrl = imageList.map { it.url ?: "" }
                                    ImageViewerActivity.startNewIntent(view.context, imagesUrl, image.index)
                                }
                                view.bindViewTouchAlpha()

                                view.load(image.url, builder = {
                                    placeholder(R.drawable.background_transparent)
                                    error(R.drawable.background_transparent)
                                })
                            } else {
                                view.isInvisible = true
                                view.isEnabled = false
                            }
                        } else {
                            view.isInvisible = true
                            view.isEnabled = false
                        }
                    }
                }
            } else {
                imageContainer.isGone = true
                singleImage.isGone = true
            }

            //初始化数字变化
            updateNumbers(data)

            // Zero records hides the record area, one shows the single release card, and more show
            // the horizontal preview list.
            when (data.records?.size.default()) {
                0 -> {
                    setRecordEmpty()
                }

                1 -> {
                    // 只有一个单曲记录时，显示 ReleaseCardView，隐藏 选集 标签
                    setSingleRecord(data.noteId, data.records?.firstOrNull(), position)
                }

                else -> {
                    setMultipleRecords(data.records)
                }
            }
        }

        /**
         * 绑定 topic 和 收藏商店
         * @param data      笔记实体
         */
        private fun bindTopicStore(data: NoteDetailsEntity) {
            // Both chips are bound first, so their visibility is final before the area's
            // visibility is computed at the end.
            bindTopic(data)
            bindRecordStore(data.validRecordStore)

            val topicStoreArea = binding.noteTopicStoreArea
            val topicStoreViews = listOf(binding.noteTopic, binding.noteRecordStoreContainer)
            // Both chips are detached and then re-added in note order, so their order follows
            // orderedTopicStoreItems on every bind. A chip whose kind is absent stays detached.
            // Each kind may appear at most once, because addView throws when the view already has
            // a parent.
            topicStoreViews.forEach { view ->
                if (view.parent == topicStoreArea) {
                    topicStoreArea.removeView(view)
                }
            }

            data.orderedTopicStoreItems.forEach { item ->
                val targetView = when (item) {
                    is NoteTopicStoreItem.Topic -> binding.noteTopic
                    is NoteTopicStoreItem.RecordStore -> binding.noteRecordStoreContainer
                }
                topicStoreArea.addView(targetView)
            }

            updateTopicStoreAreaVisibility()
        }

        /**
         * 绑定收藏商店容器
         * @param recordStore 收藏商店实体
         */
        private fun bindRecordStore(recordStore: NoteRecordStoreEntity?) {
            val title = recordStore?.storeTitle
            // A blank title hides the chip even when the store has an action.
            if (title.isNullOrBlank()) {
                binding.noteRecordStoreContainer.isGone = true
                return
            }

            binding.noteRecordStoreContainer.isVisible = true
            binding.noteRecordStoreTitle.text = title
        }

        /**
         * 绑定话题容器
         * @param data 笔记实体
         */
        private fun bindTopic(data: NoteDetailsEntity) {
            // The chip reads data.topic, while onTopicClick routes with the first entry of
            // data.topics.
            val topicTitle = data.topic?.topicTitle
            if (topicTitle.isNullOrEmpty()) {
                binding.noteTopic.isGone = true
                return
            }

            binding.noteTopic.isVisible = true
            binding.noteTopic.bindTopicMarker(topicTitle)
        }

        /**
         * 按钮点击埋点
         * @param btnName           按钮名称
         * @param contentName       内容名称，默认显示笔记名，可填写话题名等其他内容名
         * @param contentId         内容 ID，默认取笔记ID(noteId)
         * @param contentType       内容类型，默认 "105"
         * @param extraProperty     自定义属性集
         */
        private fun clickBtn(
            btnName: String,
            contentName: String? = null,
            contentId: String? = null,
            contentType: String? = null,
            extraProperty: Map<String, String>? = null,
            track: Boolean = false,
            appendCategory: Boolean = false,
        ) {
            // Untracked feed types report only when the caller passes track as true, as the
            // collect, topic and wishlist handlers do.
            if (!hasTrack() && !track) return
            val cardId = feedType.findFeedCardId()
            val position = bindingAdapterPosition
            // A holder that is being removed or not yet laid out has no adapter position, and
            // nothing is reported.
            if (position == RecyclerView.NO_POSITION) return

            val category = when (feedType) {
                is NoteFeedFragment.FeedType.Feed -> ""
                is NoteFeedFragment.FeedType.Collection -> "笔记tab"
                is NoteFeedFragment.FeedType.FollowFeed -> ""
                is NoteFeedFragment.FeedType.Liked -> "赞过的-笔记tab"
                is NoteFeedFragment.FeedType.Publish -> "发布的-笔记tab"
                is NoteFeedFragment.FeedType.TopicFeed -> ""
                else -> ""
            }

            // The category tab is added only when appendCategory is set and the feed is
            // Collection, Liked or Publish. extraProperty entries are merged after it and win on
            // key clashes.
            val property: MutableMap<String, String> = (if (category.isNotEmpty() && appendCategory) {
                mutableMapOf("category_tab" to category)
            } else {
                mutableMapOf()
            }).apply {
                if (extraProperty != null) putAll(extraProperty)
            }
            val cardName = feedCardNamePrefix
            val callback = analyticsCallback.container
            // cardName is null only for feed types without a prefix, and those reach this point
            // only through track set to true.
            val cardInfoProperty = if (cardName != null) {
                AnalyticsCardInfoProperty(
                    cardType = cardType,
                    cardName = "${cardName}卡片",
                    cardId = cardId?.toString(),
                    cardOffset = cardOffset,
                )
            } else {
                AnalyticsCardInfoProperty.default
            }
            // The content falls back to the current note, with type "105", when the caller gives
            // none. The offset is one-based.
            callback.trackClickAction(
                cardInfoProperty,
                AnalyticsContentInfoProperty(
                    contentName = contentName ?: currentData?.title,
                    contentId = contentId ?: currentData?.noteId,
                    contentType = contentType ?: "105",
                    contentOffset = "${position + 1}"
                ),
                AnalyticsClickType.ButtonClick,
                btnName,
                extraProperty = property,
            )
        }

        private fun clickCard() {
            // Card clicks are reported only in tracked feeds; there is no override.
            if (!hasTrack()) return
            val cardId = feedType.findFeedCardId()
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            analyticsCallback.container.trackClickAction(
                cardInfo = AnalyticsCardInfoProperty(
                    cardType = cardType,
                    cardName = "${feedCardNamePrefix}卡片",
                    cardId = cardId?.toString(),
                    cardOffset = cardOffset,
                ),
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = currentData?.title,
                    contentId = currentData?.noteId,
                    contentType = "105",
                    contentOffset = "${position + 1}"
                ),
                clickType = AnalyticsClickType.ContentClick
            )
        }

        /**
         * 点赞按钮点击事件
         * @param adapter   当前适配器
         * @param view      点赞容器
         */
        private fun onLikeClick(adapter: NoteFeedAdapter, view: View) {
            // The label is chosen from the state before the toggle, so a note that is already
            // liked reports the cancel label.
            val isLiked = currentData?.likeStatus == 1
            clickBtn(if (isLiked) "取消点赞" else "点赞")
            if (AccountLoginGate.isLoginRequired(view.context)) return
            val currentData = this.currentData ?: return
            // Each tap gets a fresh key, stored on the adapter so the payload carrying it back
            // animates the icon. The helper receives the same key.
            val key = Random.nextInt(1000, Int.MAX_VALUE)
            adapter.toggleLikeKey = key
            NoteActionHelper.toggleLike(currentData, key)
        }

        private fun onCollectClick(adapter: NoteFeedAdapter, view: View) {
            // Works like onLikeClick, but is always tracked with the category tab. The login check
            // takes its context from another view of the same item.
            val isCollected = currentData?.isCollected() == true
            clickBtn(if (isCollected) "取消收藏" else "收藏", track = true, appendCategory = true)
            if (AccountLoginGate.isLoginRequired(binding.noteLikeContainer.context)) return
            val currentData = this.currentData ?: return
            val key = Random.nextInt(1000, Int.MAX_VALUE)
            adapter.toggleCollectionKey = key
            NoteActionHelper.checkToggleCollection(currentData, key)
        }

        /**
         * 卡片点击路由处理
         * @param view 点击的卡片 View
         */
        private fun onCardClick(view: View) {
            // Routes with the note's action, which may be null, then reports the card click.
            handleRouter(currentData?.action)
            clickCard()
        }

        /**
         * 作者头像点击事件路由处理
         * @param view 点击的 View
         */
        private fun onAvatarClick(view: View) {
            val action = currentData?.owner?.action
            handleRouter(action)
            clickBtn("点击头像")
        }

        /**
         * 收藏商店点击事件路由处理
         * @param view 点击的 View
         */
        private fun onRecordStoreClick(view: View) {
            // Not tracked, unlike the topic chip.
            val action = currentData?.recordStore?.action
            handleRouter(action)
        }

        /**
         * 记录点击事件路由处理
         * @param data 记录实体
         * @param view 点击的 View
         */
        private fun onRecordClick(data: NoteReleaseEntity, view: View) {
            // Delegates to noteRecordClick so the single card and the preview list share one path.
            noteRecordClick(data)
        }

        /**
         * 预览图片点击事件路由处理
         * @param imageView    图片 View
         * @param imageList  图片列表
         * @param view         点击的 View
         */
        private fun onPreviewImageClick(
            imageView: RoundedImageView, imageList: List<NoteImageEntity>, view: View
        ) {
            val imagesUrl = imageList.map { it.url ?: "" }
            // Starts at the first image, which is the only one when this handler is installed.
            ImageViewerActivity.startNewIntent(imageView.context, imagesUrl, 0)
        }

        /**
         * 话题点击事件路由处理
         * @param view 点击的 View
         */
        private fun onTopicClick(view: View) {
            // Nothing happens without a topic. The report uses the topic's title and id with type
            // "124" instead of the note's data.
            val topic = currentData?.topics?.firstOrNull() ?: return
            clickBtn("话题", topic.topicTitle, topic.topicId, "124", track = true, appendCategory = true)
            val action = topic.action
            handleRouter(action)
        }

        /**
         * Open the album. Click on the album.
         */
        private fun noteRecordClick(album: NoteReleaseEntity) {
            clickBtn("点击唱片")
            // An offline record only shows a toast; there is no navigation.
            if (album.isOffline()) {
                DynaToast.show("该内容已失效，暂时无法查看")
                return
            }

            // Navigation needs an action uri. Without one, the tap is tracked and nothing else
            // happens.
            album.action?.uri?.apply {
                NavigateRouterManager.navigate(binding.noteRecordContainer.context, this)
            }
        }

        /**
         * 单个专辑点击加入愿望单的点击事件
         * @param view   愿望单图标
         */
        private fun onWishlistClick(
            noteId: String?, album: NoteReleaseEntity, adapter: NoteFeedAdapter, view: View
        ) {
            // Publish and Liked feeds add a sub page name. Both branches carry the note id, empty
            // when null.
            val extraProperty: Map<String, String> = if (feedType is NoteFeedFragment.FeedType.Publish || feedType is NoteFeedFragment.FeedType.Liked) {
                mapOf(
                    "note_id" to noteId.orEmpty(), "sub_page_name" to if(feedType is NoteFeedFragment.FeedType.Publish)"发布的" else "赞过的",
                )
            } else {
                mapOf(
                    "note_id" to noteId.orEmpty(),
                )
            }
            // The label comes from the status before the tap: 0 reports adding to the wishlist,
            // and any other status reports cancelling.
            clickBtn(
                contentName = album.title,
                contentId = album.entityId,
                contentType = "24",
                btnName = if (album.recordMarkStatus == 0) "加入心愿单" else "取消添加心愿单",
                extraProperty = extraProperty,
                track = true
            )
            // 需要登录时不执行操作
            if (AccountLoginGate.isLoginRequired(binding.noteLikeContainer.context)) {
                // The auto-track call is made on both exits, so the view click is recorded whether
                // or not the listener runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            adapter.onWantClick(noteId, album)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun cancelRecordExposure() {
            // Removes a pending delayed exposure, so a rebound or recycled holder does not report
            // the record of an earlier note.
            recordExposureRunnable?.let { binding.noteRecordContainer.removeCallbacks(it) }
            recordExposureRunnable = null
        }

        private fun setRecordEmpty() {
            cancelRecordExposure()
            // The preview list is cleared too, so it holds no records of an earlier note.
            binding.noteRecordContainer.isGone = true
            binding.albumRecyclerView.isGone = true
            albumPreviewAdapter.submitRecords(emptyList())
        }

        /**
         * 曝光
         * @param adapter          当前适配器
         * @param album            专辑实体
         * @param noteId           笔记 ID
         * @param extraProperty    自定义属性集
         */
        private fun trackRecordExposure(
            adapter: NoteFeedAdapter,
            album: NoteReleaseEntity,
            noteId: String?,
            extraProperty: Map<String, String>
        ) {
            // The card type and name are fixed here for every feed type. The offset comes from
            // layoutPosition, not bindingAdapterPosition.
            adapter.analyticsCallback.container.trackContentExposure(
                exposureView = binding.noteRecordContainer,
                cardInfo = AnalyticsCardInfoProperty(
                    "phone_feed_record_note",
                    "笔记流卡片",
                    feedType.findFeedCardId()?.toString(),
                    cardOffset = adapter.cardOffset,
                ),
                contentInfoProperty = AnalyticsContentInfoProperty(
                    contentName = album.title,
                    contentId = album.entityId,
                    contentType = "24",
                    contentOffset = (layoutPosition + 1).toString()
                ),
                exposureId = noteId,
                extraProperty = extraProperty,
            )
        }

        /**
         * 设置数据在item 有且仅有一个 专辑时
         * @param noteId          笔记ID
         * @param album           专辑实体
         * @param isPayload       是否为局部刷新
         */
        private fun setSingleRecord(
            noteId: String?, album: NoteReleaseEntity?, position: Int, isPayload: Boolean = false
        ) {
            // Any earlier pending exposure is cancelled before a new one is posted below, so at
            // most one is pending per holder.
            cancelRecordExposure()
            // Payload binds skip the card and container listener setup, which remain from the last
            // full bind. They only refresh the wishlist button and the exposure.
            if (!isPayload) {
                binding.noteRecordContainer.isVisible = true
                binding.albumRecyclerView.isGone = true
                albumPreviewAdapter.submitRecords(emptyList())

                // Without an album, nothing more is bound and no exposure is posted.
                if (album == null) {
                    return
                }

                // 单个专辑使用三行样式卡片
                binding.releaseCardView.setConfig(
                    ReleaseCardViewStyle.ThreeLineStyleFormatStyle, album.toReleaseCardData()
                )

                binding.noteRecordContainer.onClickWithDebounce { onRecordClick(album, it) }
                binding.noteRecordContainer.bindViewTouchAlpha()
                // An offline album dims the wishlist button.
                if (album.isOffline()) {
                    binding.collectRecord.alpha = 0.3f
                } else {
                    binding.collectRecord.alpha = 1.0f
                }
            }

            album?.also {
                val isOffline = album.isOffline()
                // The button is enabled only for status 0 or 2 and only while the album is online.
                // Status 1 hides the button and shows collectOwner instead.
                val canEnabled = (album.recordMarkStatus == 0 || album.recordMarkStatus == 2) && !isOffline

                binding.collectRecord.isEnabled = canEnabled
                // A plain listener, replaced on every call, including payload binds, so it
                // captures the current album and note id.
                binding.collectRecord.setOnClickListener { onWishlistClick(noteId, album, this@NoteFeedAdapter, it) }

                if (album.recordMarkStatus == 1) {
                    binding.collectOwner.isVisible = true
                    binding.collectRecord.isGone = true
                } else {
                    binding.collectOwner.isGone = true
                    binding.collectRecord.isVisible = true
                    binding.collectRecord.setImageResource(
                        if (album.recordMarkStatus == 2) R.drawable.ic_dyna_added_want else R.drawable.ic_dyna_not_want
                    )
                }
                val needAddedStoreState =
                    feedType is NoteFeedFragment.FeedType.Publish || feedType is NoteFeedFragment.FeedType.Liked
                // Label for the current status, sent with the exposure.
                val wishStatus = when (album.recordMarkStatus) {
                    1 -> "已拥有"
                    2 -> "已添加心愿单"
                    else -> "未添加心愿单"
                }
                val extraProperty: Map<String, String> = if (needAddedStoreState) {
                    mapOf(
                        "wishlist_status" to wishStatus,
                        "note_id" to noteId.orEmpty(),
                        "sub_page_name" to if(feedType is NoteFeedFragment.FeedType.Publish)"发布的" else "赞过的",
                    )
                } else {
                    mapOf(
                        "wishlist_status" to wishStatus,
                        "note_id" to noteId.orEmpty(),
                    )
                }
                //单曲曝光
                recordExposureRunnable = Runnable {
                    // Posted on the record container with a 1000 ms delay and kept in
                    // recordExposureRunnable so the next bind can cancel it. A holder rebound
                    // within that second never reports the old album.
                    trackRecordExposure(this@NoteFeedAdapter, album, noteId, extraProperty)
                }.also { binding.noteRecordContainer.postDelayed(it, 1000) }
            }
        }

        /**
         * 设置数据在item 有多个 专辑时
         * @param records 专辑列表
         */
        private fun setMultipleRecords(records: List<NoteReleaseEntity>?) {
            // Cancels any single-record exposure. Empty input returns before any visibility
            // changes.
            cancelRecordExposure()
            if (records.isNullOrEmpty()) {
                return
            }

            binding.noteRecordContainer.isGone = true
            binding.albumRecyclerView.isVisible = true
            // Stops a running fling so it does not override the scroll below.
            binding.albumRecyclerView.stopScroll()
            // 无论多少张，恒定滚到第一个
            albumLayoutManager.scrollToPositionWithOffset(0, 0)
            albumPreviewAdapter.submitRecords(records)
        }

        /**
         *
         * @param data                  笔记实体
         * @param isUpdateLike          是否更新点赞
         * @param isUpdateCollection  是否更新藏集
         */
        private fun updateNumbers(
            data: NoteDetailsEntity, isUpdateLike: Boolean = false, isUpdateCollection: Boolean = false
        ) {
            // Both the incoming note and currentData go through fixNoteNumber before counts are
            // read. In bindData they are the same object.
            NoteNumberHelper.fixNoteNumber(data)
            currentData?.let { NoteNumberHelper.fixNoteNumber(it) }

            //点赞icon
            if (data.likeStatus == 1) {
                if (isUpdateLike) {
                    //加动画
                    binding.noteLikeIcon.setProgress(0f)
                    binding.noteLikeIcon.playAnimation()
                } else {
                    //不加动画
                    binding.noteLikeIcon.cancelAnimation()
                    binding.noteLikeIcon.setProgress(1f)
                }

            } else {
                binding.noteLikeIcon.cancelAnimation()
                binding.noteLikeIcon.setProgress(0f)
            }
            //点赞数
            binding.noteLikeCount.text =
                (data.totalLike ?: 0).toFormattedNumberString().also {
                    // The hint is the same text with every digit replaced by 8: "123" gives "888".
                    binding.noteLikeCount.hint = replaceRegex.replace(it, "8")
                }
            //收藏icon
            if (data.isCollected()) {
                if (isUpdateCollection) {
                    binding.noteCollectIcon.setProgress(0f)
                    binding.noteCollectIcon.playAnimation()
                    // The gray icon shows only while the note is not collected.
                    binding.noteCollectIconGray.isInvisible = true
                } else {
                    binding.noteCollectIcon.cancelAnimation()
                    binding.noteCollectIcon.setProgress(1f)
                    binding.noteCollectIconGray.isInvisible = true
                }
            } else {
                binding.noteCollectIcon.cancelAnimation()
                binding.noteCollectIcon.setProgress(0f)
                binding.noteCollectIconGray.isVisible = true
            }

            binding.noteCollectCount.text =
                (data.totalCollect ?: 0).toFormattedNumberString().also {
                    binding.noteCollectCount.hint = replaceRegex.replace(it, "8")
                }
            binding.noteCommentCount.text =
                (data.totalComment ?: 0).toFormattedNumberString().also {
                    binding.noteCommentCount.hint = replaceRegex.replace(it, "8")
                }
        }

        private fun updateTopicStoreAreaVisibility() {
            val area = binding.noteTopicStoreArea
            // The area shows when either chip is visible. The binding extension then syncs the
            // chips' text widths.
            val hasContent = binding.noteTopic.isVisible || binding.noteRecordStoreContainer.isVisible
            area.isVisible = hasContent
            binding.syncTopicStoreTextMaxWidth()
        }

        /**
         * 绑定 ViewHolder。有 payload 时只做局部刷新，否则完整绑定。
         *
         * @param data     笔记实体。
         * @param position 列表项位置。
         * @param payloads 局部刷新标记。
         */
        fun bind(data: NoteDetailsEntity?, position: Int, payloads: List<Any>) {
            // Each payload is handled in turn. A null note ends the whole bind at the first
            // numbers payload.
            if (payloads.isNotEmpty()) {
                payloads.forEach { payload ->
                    when (payload) {
                        is Int, "refreshNumber", refreshLikeStatusPayload -> {
                            // 局部更新 数字：点赞、收藏、评论
                            data ?: return
                            // Every Int payload lands here, whether a tap key or -11. The
                            // animation flags are true only when the payload equals the key stored
                            // by the latest like or collect tap.
                            updateNumbers(data, payload == toggleLikeKey, payload == toggleCollectionKey)
                        }

                        // Only the record area is redrawn. A single record goes through
                        // setSingleRecord with isPayload set to true.
                        recordMarkStatus -> {
                            // 心愿单状态变化时只刷新唱片区域
                            when (data?.records?.size.default()) {
                                0 -> {
                                    setRecordEmpty()
                                }

                                1 -> {
                                    // 只有一个单曲记录时，显示 ReleaseCardView，隐藏 选集 标签
                                    setSingleRecord(data?.noteId, data?.records?.firstOrNull(), position, true)
                                }

                                else -> {
                                    setMultipleRecords(data?.records)
                                }
                            }
                        }
                    }
                }
                // A payload bind never falls through to a full bind.
                return
            }
            // An empty payload list means a full bind.
            data ?: return
            bindData(data, position)
        }
    }
}
