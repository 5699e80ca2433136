/*
 * Displays a paged play-history list in a RecyclerView. Content types 10 and 12 use the music row
 * layout, every other type uses the playlist row layout, and positions that Paging has not loaded
 * yet use a placeholder layout. Each item is wrapped in CheckableData, whose checked flag drives
 * an edit mode: taps toggle selection, and the adapter republishes the all-checked state and the
 * checked count through two StateFlows. Partial refreshes go through Payloads, where check,
 * playing and index changes rebind only the matching views and an empty payload list means a full
 * bind. Outside edit mode, taps go to the constructor callbacks or toggle playback on a speaker
 * controller or the local player, and the playing echo is pushed in through onPlayingEchoChanged.
 */
package com.solnodex.symphony.mine.records

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.tool.extensions.millisecondsToDate
import com.solnodex.infra.tool.extensions.millisecondsToTime
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ItemPlayHistoryMusicBinding
import com.solnodex.symphony.databinding.ItemPlayHistoryMusicEmptyBinding
import com.solnodex.symphony.databinding.ItemPlayHistoryPlaylistBinding
import com.solnodex.symphony.databinding.ItemPlayHistoryPlaylistEmptyBinding
import com.solnodex.symphony.mine.records.entity.CheckableData
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import splitties.init.appCtx
import kotlin.math.ceil

/**
 * isCollection hides the favourite button on music rows, and showContentType only picks the
 * placeholder layout. collectionCallback receives the status the item will have after the toggle.
 * contentClickTrackCallback is invoked before any play, pause or itemClickCallback action.
 */
class PlayHistoryAdapter(
    private val isCollection: Boolean,
    showContentType: Int,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val collectionCallback: (position: Int, item: MyMusicBeanBase, newStatus: Boolean) -> Unit,
    private val contentClickTrackCallback: (position: Int, item: MyMusicBeanBase) -> Unit,
    private val itemClickCallback: (position: Int, item: MyMusicBeanBase) -> Unit
) : PagingDataAdapter<CheckableData<MyMusicBeanBase>, RecyclerView.ViewHolder>(
    PlayHistoryComparator
) {

    /**
     * Read by both view holders on every bind and changed only through setEditMode, which also
     * clears all checks.
     */
    private var isEditMode = false
    /**
     * True only when every position holds a loaded, checked item; updateCheckStatus recomputes it
     * after any check change.
     */
    private val _checkAllFlow = MutableStateFlow(false)
    val checkAllFlow = _checkAllFlow.asStateFlow()

    /**
     * Number of loaded items whose checked flag is set.
     */
    private val _totalCheckedFlow = MutableStateFlow(0)
    val totalCheckedFlow = _totalCheckedFlow.asStateFlow()

    /**
     * Echo from the last onPlayingEchoChanged call; music rows compare their echoId and
     * contentType against it to decide whether to show the playing indicator.
     */
    private var playingEcho = EchoInfo(0, 0)

    /**
     * Content types rendered with the music row layout; any other type gets the playlist layout.
     */
    private val musicTypes = setOf(
        10,
        12
    )

    /**
     * Decides only which placeholder layout onCreateViewHolder inflates for TYPE_EMPTY.
     */
    private val isSingleEcho = musicTypes.contains(showContentType)

    /**
     * Joins two parts with a middle dot and drops whichever part is null or empty: (null, "b")
     * gives "b", ("a", "") gives "a", ("a", "b") gives "a・b", and two empty parts give an empty
     * string.
     */
    private fun concatSubtitle(
        firstWord: String?,
        secondWord: String?,
    ): String {
        return if (firstWord.isNullOrEmpty()) {
            secondWord ?: ""
        } else if (secondWord.isNullOrEmpty()) {
            firstWord
        } else {
            "$firstWord・$secondWord"
        }
    }

    /**
     * Flips one item's flag, recomputes both flows from all loaded items, then rebinds only that
     * row's checkmark through the check payload.
     */
    private fun toggleItemCheckStatus(
        position: Int,
        data: CheckableData<MyMusicBeanBase>,
    ) {
        data.checked = !data.checked
        updateCheckStatus()
        notifyItemChanged(position, Payloads.UPDATE_CHECK_STATUS)
    }

    /**
     * Scans every position once. A null placeholder makes check-all false but adds nothing to the
     * count. With itemCount 0 the loop never runs, so check-all stays true and the count is 0.
     */
    private fun updateCheckStatus() {
        var checked = true
        var totalChecked = 0
        repeat(itemCount) {
            val item = getItem(it)
            if (item == null || !item.checked)
                checked = false

            if (item?.checked == true) {
                totalChecked++
            }
        }
        _checkAllFlow.value = checked
        _totalCheckedFlow.value = totalChecked
    }

    /**
     * Collects the wrapped beans of checked, loaded items in adapter order and skips placeholders.
     */
    fun getCheckedData(): List<MyMusicBeanBase> {
        val checkedData = mutableListOf<MyMusicBeanBase>()
        repeat(itemCount) {
            val item = getItem(it)

            if (item != null && item.checked) {
                checkedData.add(item.data)
            }
        }
        return checkedData
    }


    override fun getItemViewType(position: Int): Int {
        // A null placeholder returns -1, which equals TYPE_EMPTY, so onCreateViewHolder gives it
        // an EmptyViewHolder that is never bound.
        val item = getItem(position) ?: return -1
        return if (musicTypes.contains(item.data.contentType)) TYPE_MUSIC else TYPE_ALBUM
    }

    /**
     * Returns true at the first loaded item; it returns false for an empty adapter or for one that
     * holds only placeholders.
     */
    fun hasNotNullItem(): Boolean {
        repeat(itemCount) {
            if (getItem(it) != null) {
                return true
            }
        }
        return false
    }

    fun markPositionMaybeChanged(isRefresh: Boolean = false) {
        // 2：刷新后可能变化，比较时视为不同条目；1：可能变化
        val flag =
            if (isRefresh) 2 else 1
        // The flag is written into the current items, so PlayHistoryComparator reads it on the old
        // side of the next diff. A flag of 2 makes areItemsTheSame false, and the row is removed
        // and reinserted. A flag of 1 keeps identity and leaves the difference to
        // areContentsTheSame, which compares changeFlag.
        repeat(itemCount) {
            getItem(it)?.changeFlag = flag
        }
    }

    /**
     * Does a full rebind, with no payload, of each row whose echoId matches, whatever its content
     * type.
     */
    fun notifyEchoIdChanged(echoId: Long) {
        repeat(itemCount) {
            if (it < itemCount) {
                if (getItem(it)?.data?.echoId == echoId) {
                    notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * Rebinds only the index text; playlist rows ignore this payload.
     */
    fun notifyItemIndexChanged(index: Int) {
        notifyItemChanged(index, Payloads.UPDATE_INDEX)
    }

    /**
     * The super call lands in the empty two-argument overload, so all the work happens in the
     * holder's bind. RecyclerView passes an empty payload list when a full rebind is needed.
     * EmptyViewHolder matches neither check and is never bound.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder is SingleMusicViewHolder) {
            holder.bind(getItem(position), position, payloads)
        }
        if (holder is PlayListViewHolder) {
            holder.bind(getItem(position), position, payloads)
        }
    }

    // 绑定在带 payloads 的重载中完成
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Listeners are wired once, at creation. The handlers read bindingAdapterPosition at click
     * time, so a recycled holder acts on its current position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EMPTY) {
            val binding = if (isSingleEcho) {
                ItemPlayHistoryMusicEmptyBinding.inflate(
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    parent,
                    false
                )
            } else {
                ItemPlayHistoryPlaylistEmptyBinding.inflate(
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    parent,
                    false
                )
            }
            EmptyViewHolder(binding)
        } else if (viewType == TYPE_MUSIC) {
            val binding = ItemPlayHistoryMusicBinding.inflate(
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                parent, false
            )
            SingleMusicViewHolder(binding, lifecycleScope).apply { init() }
        } else {
            val binding = ItemPlayHistoryPlaylistBinding.inflate(
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                parent, false
            )
            PlayListViewHolder(binding).apply { initListeners() }
        }
    }

    /**
     * Every row gets the playing-status payload; playlist rows ignore it, and music rows recompute
     * their indicator against the new echo.
     */
    fun onPlayingEchoChanged(echoInfo: EchoInfo) {
        playingEcho = echoInfo
        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_PLAYING_STATUS)
    }

    fun setEditMode(isEditMode: Boolean) {
        // A same-value call returns early, so the checks are kept. Otherwise every loaded item is
        // unchecked, and both entering and leaving edit mode start with nothing selected. The
        // requested rebind runs on a later layout pass, so it sees the cleared flags.
        if (this.isEditMode == isEditMode) return

        this.isEditMode = isEditMode

        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_CHECK_STATUS)
        repeat(itemCount) {
            getItem(it)?.checked = false
        }
        updateCheckStatus()
    }

    /**
     * Reads the current check-all state and writes its opposite to every loaded item, so all
     * checked becomes none and anything else becomes all. While a placeholder is present,
     * check-all stays false and each call checks everything again.
     */
    fun toggleCheckAll() {
        val allChecked = checkAllFlow.value
        repeat(itemCount) {
            getItem(it)?.checked = !allChecked
        }
        updateCheckStatus()
        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_CHECK_STATUS)
    }

    /**
     * Binds rows for content types outside musicTypes; of the payloads, only the check-status
     * payload changes its views.
     */
    inner class PlayListViewHolder(
        private val binding: ItemPlayHistoryPlaylistBinding,
    ) : RecyclerView.ViewHolder(
        binding.root
    ) {

        /**
         * These views are dimmed to 0.3 alpha together when the bean is not playable. The
         * checkmark is left out, so it keeps full alpha in edit mode.
         */
        private val changeAlphaViews = listOf<View>(
            binding.title,
            binding.subtitle,
            binding.cover,
            binding.mark,
            binding.arrow,
        )

        /**
         * Edit mode swaps the arrow for the checkmark, and the checkmark image is set only while
         * it shows.
         */
        private fun updateCheckStatus(data: CheckableData<MyMusicBeanBase>?) {
            binding.checkmark.isVisible = isEditMode
            binding.arrow.isVisible = !isEditMode
            if (isEditMode) {
                binding.checkmark.setImageResourceDebounce(if (data?.checked == true) R.drawable.ic_records_list_checked else R.drawable.ic_records_list_unchecked)
            }
        }

        fun bind(data: CheckableData<MyMusicBeanBase>?, position: Int, payloads: List<Any>) {
            val bean = data?.data
            if (payloads.isNotEmpty()) {
                // Merged payloads are all looked at. A playlist row ignores UPDATE_PLAYING_STATUS
                // and UPDATE_INDEX and keeps its current views.
                if (payloads.contains(Payloads.UPDATE_CHECK_STATUS)) {
                    updateCheckStatus(data)
                }
                return
            }

            updateCheckStatus(data)

            val isPlayable = bean?.isPlayableEcho() == true
            val alpha = if (isPlayable) 1f else 0.3f
            changeAlphaViews.forEach { it.alpha = alpha }
            binding.title.text = bean?.name

            // Content type 21 pairs the tag with the item count plus the 首 suffix, and 20 pairs it
            // with the latest episode name. Any other type clears the subtitle, so a recycled row
            // keeps no old text.
            binding.subtitle.text = when (bean?.contentType) {
                21 -> concatSubtitle(bean.tagDesc, bean.itemNum?.let { "${it}首" })
                20 -> concatSubtitle(bean.tagDesc, bean.latestEpisodeName)
                else -> null
            }



            binding.cover.load(bean?.pic)
            // Content type 20 looks up its mark by recMark, and every other type by toneMark; the
            // mark view hides when no URL comes back.
            val markUrl = CloudConfigHelper.getMarkUrl(
                if (bean?.contentType == 20)
                    bean.recMark
                else bean?.toneMark
            )
            binding.mark.isVisible = !markUrl.isNullOrEmpty()
            binding.mark.load(markUrl)

        }

        /**
         * In edit mode a tap only toggles the check, even for unplayable items. Otherwise an
         * unplayable item shows the expired toast and no callback runs, while a playable one
         * reports the click and then opens the item.
         */
        private fun handleItemClick(adapter: PlayHistoryAdapter, view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val data = adapter.getItem(position) ?: return

            if (adapter.isEditMode) {
                adapter.toggleItemCheckStatus(position, data)
            } else {
                if (!data.data.isPlayableEcho()) {
                    DynaToast.show(R.string.echo_expired_tip)
                    return
                }

                //上报点击
                contentClickTrackCallback.invoke(position, data.data)
                //点击事件
                itemClickCallback.invoke(position, data.data)
            }
        }

        fun initListeners() {
            binding.root.onClickWithDebounce {
                handleItemClick(this@PlayHistoryAdapter, it)
            }
        }
    }

    /**
     * Binds rows for content types 10 and 12. It keeps the playing state it last computed, which
     * the click handler reads to choose between pause, resume and open.
     */
    inner class SingleMusicViewHolder(
        private val binding: ItemPlayHistoryMusicBinding,
        private val lifecycleScope: CoroutineScope
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in updateIndicatorStatus on each full bind and on each check or playing payload.
         */
        private var isCurrentEcho = false
        private var isPlaying = false

        private val changeAlphaViews = listOf<View>(
            binding.title,
            binding.subtitle,
            binding.index,
            binding.mark,
            binding.duration,
        )

        private val speakerManager: SpeakerManager

        /**
         * Resolved from the Hilt entry point through the application context, once per holder at
         * creation.
         */
        init {
            val hiltEntryPoint = EntryPointAccessors.fromApplication(
                appCtx, SpeakerManagerEntrypoint::class.java
            )
            speakerManager = hiltEntryPoint.speakerManager
        }

        private fun updateIndex(position: Int) {
            // Shows a one-based number padded to two digits: position 0 gives 01, 9 gives 10 and
            // 120 gives 121.
            binding.index.text = (position + 1).toString().padStart(2, '0')
        }

        /**
         * A row is current only when both echoId and contentType match playingEcho. The index is
         * made invisible, not gone, so its space stays while the animation or checkmark shows. The
         * animation shows only outside edit mode and plays only while playback runs.
         */
        private fun updateIndicatorStatus(data: CheckableData<MyMusicBeanBase>?) {
            isCurrentEcho =
                data?.data?.echoId == playingEcho.echoId && data.data?.contentType == playingEcho.contentType
            isPlaying = playingEcho.isPlaying && isCurrentEcho
            binding.index.isInvisible = isEditMode || isCurrentEcho
            binding.checkmark.isVisible = isEditMode
            binding.playingAnim.isVisible = !isEditMode && isCurrentEcho
            if (isPlaying) binding.playingAnim.playAnimation() else binding.playingAnim.pauseAnimation()
            if (isEditMode) {
                binding.checkmark.setImageResourceDebounce(if (data?.checked == true) R.drawable.ic_records_list_checked else R.drawable.ic_records_list_unchecked)
            }
        }

        fun bind(data: CheckableData<MyMusicBeanBase>?, position: Int, payloads: List<Any>) {
            val bean = data?.data
            if (payloads.isNotEmpty()) {
                // Every merged payload is handled in turn, and the check and playing payloads
                // share the indicator update.
                payloads.forEach { payload ->
                    when (payload) {
                    Payloads.UPDATE_CHECK_STATUS -> {
                        updateIndicatorStatus(data)
                    }

                    Payloads.UPDATE_PLAYING_STATUS -> {
                        updateIndicatorStatus(data)
                    }

                    Payloads.UPDATE_INDEX -> {
                        // Falls back to the adapter position when the item or its index is null.
                        updateIndex(data?.index ?: position)
                    }
                    }
                }
                return
            }

            updateIndicatorStatus(data)
            updateIndex(data?.index ?: position)

            val isPlayable = bean?.isPlayableEcho() == true
            val alpha = if (isPlayable) 1f else 0.3f
            changeAlphaViews.forEach { it.alpha = alpha }
            binding.title.text = bean?.name

            // Only content type 10 shows the creator name and a formatted duration; other types
            // show album and publish date plus a progress label.
            val isMusic = bean?.contentType == 10

            binding.subtitle.text = if (isMusic) {
                bean?.creatorName
            } else {
                // The second part always carries the 更新 suffix, so concatSubtitle never drops it.
                concatSubtitle(bean?.albumName, "${bean?.publishDate.millisecondsToDate()}更新")
            }

            binding.durationContainer.isVisible = !isMusic
            binding.duration.text = if (isMusic) {
                bean?.duration?.millisecondsToTime()
            } else {
                val playDuration = bean?.play?.playDuration ?: 0L
                val duration = bean?.duration ?: 0L
                // Duration goes from milliseconds to seconds before playDuration is divided by it.
                // Example: duration 200000 gives 200.0, and playDuration 50 gives 25 and the label
                // 已播25%. Ceil turns 0.3 into 1, so any positive play shows at least 1%, and 99.2
                // becomes 100, the finished label. A zero or missing duration gives 0.
                val durationSeconds = duration / 1000.0
                val progress = if (durationSeconds > 0) {
                    ceil((playDuration.toDouble() / durationSeconds) * 100).toInt()
                        .coerceIn(0, 100)
                } else 0
                when (progress) {
                    0 -> "未播放"
                    100 -> "已播完"
                    else -> "已播${progress}%"
                }
            }

            // Favourite state is taken from the bean, and the icon is set only here, at full bind.
            val isFav = bean?.favourite?.booleanValue() == true


            binding.favoriteStatus.setImageResourceDebounce(if (isFav) R.drawable.ic_records_favorite else R.drawable.ic_records_unfavorite)
            // The mark view hides when CloudConfigHelper returns no URL.
            val markUrl = CloudConfigHelper.getMarkUrl(bean?.toneMark)
            binding.mark.load(markUrl)
            binding.mark.isVisible = !markUrl.isNullOrEmpty()
        }

        /**
         * Outside edit mode, a playable row that is playing toggles the speaker through its
         * controller, with the returned flow collected in lifecycleScope. With no controller, it
         * pauses the local player instead. The current but paused row resumes the same way, and
         * any other row goes to itemClickCallback. The click is reported first in all three cases.
         */
        private fun handleItemClick(adapter: PlayHistoryAdapter, view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val data = adapter.getItem(position) ?: return

            if (adapter.isEditMode) {
                adapter.toggleItemCheckStatus(position, data)
            } else {

                if (!data.data.isPlayableEcho()) {
                    DynaToast.show(R.string.echo_expired_tip)
                    return
                }
                //上报点击
                contentClickTrackCallback.invoke(position, data.data)

                //播放或暂停，未连接音箱时控制本地播放
                if (isPlaying)
                    speakerManager.currentSpeakerController?.togglePlay()?.launchIn(lifecycleScope)
                        ?: MusicPlayManager.pauseMusic()
                else if (isCurrentEcho)
                    speakerManager.currentSpeakerController?.togglePlay()?.launchIn(lifecycleScope)
                        ?: MusicPlayManager.playMusic()
                else
                    itemClickCallback.invoke(position, data.data)
            }
        }

        /**
         * Reads the present status from CollectionsHelper rather than from the bound icon. It then
         * passes the inverted status to the callback and asks CollectionsHelper to toggle the
         * status.
         */
        private fun handleCollectionClick(adapter: PlayHistoryAdapter, view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val data = adapter.getItem(position)?.data ?: return

            //收藏/取消收藏
            val isFavourite = CollectionsHelper.getCollectionStatusFlow(
                data.contentType,
                data.echoId
            ).value

            collectionCallback.invoke(position, data, !isFavourite)
            CollectionsHelper.toggleItemCollectionState(data)
        }

        fun init() {
            binding.root.onClickWithDebounce {
                handleItemClick(this@PlayHistoryAdapter, it)
            }

            // The favourite button is hidden on collection lists, though its listener is still
            // attached.
            binding.favoriteStatus.isVisible = !isCollection
            binding.favoriteStatus.onClickWithDebounce {
                handleCollectionClick(this@PlayHistoryAdapter, it)
            }
        }
    }

    /**
     * Markers passed through the notifyItem calls and getChangePayload and matched by the holders'
     * bind methods.
     */
    enum class Payloads {
        UPDATE_CHECK_STATUS,
        UPDATE_PLAYING_STATUS,
        UPDATE_INDEX,
    }


    /**
     * Used for unloaded placeholders; it holds only the inflated root.
     */
    class EmptyViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(
        binding.root
    )


    /**
     * Items match on contentType plus echoId, unless the old item carries changeFlag 2.
     */
    object PlayHistoryComparator : DiffUtil.ItemCallback<CheckableData<MyMusicBeanBase>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<MyMusicBeanBase>,
            newItem: CheckableData<MyMusicBeanBase>,
        ): Boolean {
            if (oldItem.changeFlag == 2) return false
            return oldItem.data.contentType == newItem.data.contentType && oldItem.data.echoId == newItem.data.echoId
        }

        /**
         * Contents also compare isPlaying, changeFlag and index, so a renumbering alone counts as
         * a change.
         */
        override fun areContentsTheSame(
            oldItem: CheckableData<MyMusicBeanBase>,
            newItem: CheckableData<MyMusicBeanBase>,
        ): Boolean {
            return oldItem.data.contentType == newItem.data.contentType &&
                    oldItem.data.echoId == newItem.data.echoId &&
                    oldItem.data.isPlaying == newItem.data.isPlaying &&
                    oldItem.changeFlag == newItem.changeFlag &&
                    oldItem.index == newItem.index
        }

        /**
         * When identity and isPlaying are unchanged, the difference lies in changeFlag or index,
         * and only the index is refreshed. A change in isPlaying returns the default null payload,
         * which gives a full rebind.
         */
        override fun getChangePayload(
            oldItem: CheckableData<MyMusicBeanBase>,
            newItem: CheckableData<MyMusicBeanBase>,
        ): Any? {
            return if (
                oldItem.data.contentType == newItem.data.contentType &&
                oldItem.data.echoId == newItem.data.echoId &&
                oldItem.data.isPlaying == newItem.data.isPlaying
            ) {
                Payloads.UPDATE_INDEX
            } else {
                super.getChangePayload(oldItem, newItem)
            }
        }
    }


    private companion object {

        /**
         * Must stay -1 to match what getItemViewType returns for null items.
         */
        private const val TYPE_EMPTY = -1
        private const val TYPE_MUSIC = 1
        private const val TYPE_ALBUM = 2
    }

}
