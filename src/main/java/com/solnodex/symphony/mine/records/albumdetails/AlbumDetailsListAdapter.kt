/*
 * Shows a paged list of album episodes, fills each row with its title, subtitle, play progress,
 * favourite icon and tone mark, and marks the row that matches the currently playing echo. Paged
 * data goes through Comparator into SingleMusicViewHolder.bind. A playback change reaches the rows
 * through onPlayingEchoChanged, which stores the echo in the adapter and sends a payload so that
 * only the playing indicator is refreshed. A row tap pauses or resumes the current track, or hands
 * the loaded snapshot to itemClickCallback; a favourite tap toggles collection state. Both clicks
 * send analytics, and the list fields of that analytics come from headerData.
 */
package com.solnodex.symphony.mine.records.albumdetails

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.millisecondsToDate
import com.solnodex.infra.tool.extensions.millisecondsToTime
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ItemPlayHistoryMusicBinding
import com.solnodex.symphony.helper.ShowMinibarHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import splitties.init.appCtx
import kotlin.math.ceil

/**
 * Rows bind only through the payload overload of onBindViewHolder; the two-argument overload is
 * left empty.
 */
class AlbumDetailsListAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val itemClickCallback: (position: Int, items: List<EpisodesBean?>) -> Unit,
    private val analyticsCallback: AnalyticsContainerCallback,
) : PagingDataAdapter<EpisodesBean, RecyclerView.ViewHolder>(Comparator) {
    /**
     * Read only for the list fields of click analytics, so it must be set before clicks for those
     * fields to be filled.
     */
    var headerData: EpisodesBean? = null
    /**
     * Shared by every holder through the inner class; updatePlayingStatus compares each row's
     * echoId and contentType against it.
     */
    private var playingEcho: EchoInfo = EchoInfo(0, 0L)

    enum class Payloads {
        UPDATE_PLAYING_STATUS,
    }

    /**
     * Items with equal contentType, echoId and isPlaying count as unchanged, so a change to any
     * other field does not rebind a row through diffing.
     */
    object Comparator : DiffUtil.ItemCallback<EpisodesBean>() {
        override fun areItemsTheSame(oldItem: EpisodesBean, newItem: EpisodesBean): Boolean {
            return oldItem.contentType == newItem.contentType && oldItem.echoId == newItem.echoId
        }

        override fun areContentsTheSame(oldItem: EpisodesBean, newItem: EpisodesBean): Boolean {
            return oldItem.contentType == newItem.contentType && oldItem.echoId == newItem.echoId && oldItem.isPlaying == newItem.isPlaying
        }
    }

    inner class SingleMusicViewHolder(
        private val binding: ItemPlayHistoryMusicBinding,
        private val lifecycleScope: CoroutineScope
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * These views drop to 0.3 alpha when an item is not playable, and the favourite icon keeps
         * full opacity.
         */
        private val changeAlphaViews = listOf(
            binding.title,
            binding.subtitle,
            binding.index,
            binding.mark,
            binding.duration
        )
        /**
         * Fetched through a Hilt entry point on the application context, once for each holder,
         * because the holder is not injected.
         */
        private val speakerManager: SpeakerManager =
            EntryPointAccessors.fromApplication(appCtx, SpeakerManagerEntrypoint::class.java)
                .speakerManager

        private fun onCollectionClick(
            holder: SingleMusicViewHolder, adapter: AlbumDetailsListAdapter, it: View
        ) {
            // NO_POSITION occurs while the holder is being removed or the adapter data is waiting
            // for layout; the click is dropped in that case.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            val itemData = adapter.getItem(position) ?: return
            CollectionsHelper.toggleItemCollectionState(itemData)

            val currentStatus = CollectionsHelper.getCollectionStatusFlow(
                itemData.contentType, itemData.echoId
            ).value

            // The label follows the flow value read right after the toggle call: true gives 取消收藏单曲
            // and false gives 收藏单曲.
            val eventName = if (currentStatus) "取消收藏单曲" else "收藏单曲"
            holder.clickBtnTrack(
                eventName,
                adapter.getItem(position),
                AnalyticsClickType.ButtonClick
            )
        }

        /**
         * There are three outcomes. A playing row is paused, a current but paused row is resumed,
         * and any other row starts a new playlist. Each outcome prefers the connected speaker
         * controller and falls back to MusicPlayManager.
         */
        private fun onItemClick(
            holder: SingleMusicViewHolder, adapter: AlbumDetailsListAdapter, it: View
        ) {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val itemData = adapter.getItem(position) ?: return

            // 检查 echo 是否可以播放
            if (!itemData.isPlayableEcho) {
                // echo 不可以播放，显示提示并阻止操作
                DynaToast.show(R.string.echo_expired_tip)
                return
            }

            if (holder.isPlaying) {
                // 如果歌曲正在播放，优先通过音箱切换播放状态，否则暂停本地播放
                holder.speakerManager.currentSpeakerController?.let { it.togglePlay()?.launchIn(holder.lifecycleScope) }
                    ?: MusicPlayManager.pauseMusic()
            } else {
                // The minibar is shown before resuming, so the user sees the resumed track.
                if (holder.isCurrentEcho) {
                    // 如果歌曲不是正在播放，但是是當前的歌，优先通过音箱切换播放状态，否则恢复本地播放
                    ShowMinibarHelper.notifyShowMinibar()
                    holder.speakerManager.currentSpeakerController?.let { it.togglePlay()?.launchIn(holder.lifecycleScope) }
                        ?: MusicPlayManager.playMusic()
                } else {
                    // 替换播放列表，这里需要全部的数据，因为我们这里是分页器，所以调用itemClickCallback抛出去给外层维护
                    adapter.itemClickCallback(position, adapter.snapshot().items)
                }
            }
            // isPlaying still holds the value from the last bind, so tapping a playing row logs 暂停
            // and tapping any other row logs 播放.
            holder.clickBtnTrack(
                if (holder.isPlaying) "暂停" else "播放",
                adapter.getItem(position),
                AnalyticsClickType.ContentClick
            )
        }

        /**
         * The content position is sent 1-based, so the first row is reported as "1".
         */
        private fun clickBtnTrack(
            btnMame: String, data: EpisodesBean?, clickType: AnalyticsClickType
        ) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            analyticsCallback.container.trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsContentInfoProperty(
                    data?.name,
                    data?.echoId?.toString(),
                    data?.contentType?.toString(),
                    (position + 1).toString(),
                ),
                clickType,
                btnMame,
                listInfo = AnalyticsListInfoProperty(
                    listType = headerData?.contentType?.toString(),
                    listName = headerData?.name,
                    listId = headerData?.echoId?.toString(),
                    performers = data?.creatorName,
                    styleOfMusic = data?.tagDesc,
                )
            )
        }

        /**
         * Example: playingEcho with isPlaying false and the same echoId and contentType as this
         * row gives isCurrentEcho true and isPlaying false. The index then becomes invisible and
         * still keeps its space, and the animation is shown but paused.
         */
        private fun updatePlayingStatus(data: EpisodesBean?) {
            isCurrentEcho = data?.echoId == playingEcho.echoId &&
                    data?.contentType == playingEcho.contentType
            isPlaying = playingEcho.isPlaying && isCurrentEcho
            binding.index.isInvisible = isCurrentEcho
            binding.playingAnim.isGone = !isCurrentEcho
            if (isPlaying) {
                binding.playingAnim.playAnimation()
            } else {
                binding.playingAnim.pauseAnimation()
            }
        }

        /**
         * These cache the result of the last bind; the click handlers read them instead of
         * querying the player.
         */
        private var isCurrentEcho = false
        private var isPlaying = false

        @SuppressLint("SetTextI18n")
        fun bind(item: EpisodesBean?, position: Int, payloads: MutableList<Any>) {
            // Only the first payload is checked; any other payload list causes a full bind.
            if (payloads.firstOrNull() == Payloads.UPDATE_PLAYING_STATUS) {
                updatePlayingStatus(item)
                return
            }
            changeAlphaViews.forEach {
                it.alpha = if (item?.isPlayableEcho == true) 1f else 0.3f
            }
            binding.title.text = item?.name
            binding.subtitle.text = if (item?.contentType == 10) {
                item.creatorName
            } else {
                "${item?.publishDate.millisecondsToDate()}更新"
            }
            // Example: position 4 shows "05"; position 99 shows "100" unchanged, because padStart
            // only pads shorter strings.
            binding.index.text = (position + 1).toString().padStart(2, '0')
            // Rows of contentType 10 hide the whole duration block, so the progress text is
            // visible only for other types.
            binding.durationContainer.isGone = item?.contentType == 10
            // 更新进度
            binding.duration.text = if (item?.contentType == 10) {
                item.duration?.millisecondsToTime()
            } else {
                // playDuration is treated as seconds and duration as milliseconds. For example, a
                // duration of 200000 gives 200 s, and a playDuration of 50 gives 25%. ceil makes
                // any partial play show at least 1%, so with a known duration only a playDuration
                // of exactly 0 shows 未播放.
                val durationSeconds = (item?.duration ?: 0).toDouble() / 1000
                val progress = if (durationSeconds <= 0) 0 else
                    ceil(((item?.play?.playDuration ?: 0).toDouble() / durationSeconds) * 100).toInt()
                        .coerceIn(0, 100)
                when (progress) {
                    0 -> "未播放"
                    100 -> "已播完"
                    else -> "已播${progress}%"
                }
            }
            // 更新收藏状态
            binding.favoriteStatus.setImageResourceDebounce(
                if (item?.favourite?.booleanValue() == true) R.drawable.ic_records_favorite
                else R.drawable.ic_records_unfavorite
            )

            // 更新音调标识
            val markUrl = CloudConfigHelper.getMarkUrl(item?.toneMark)
            // A null or empty URL hides the mark view through the next line.
            binding.mark.load(markUrl)
            binding.mark.isGone = markUrl.isNullOrEmpty()
            // A full bind ends here too, so rows rebound by diffing or by notifyEchoIdChanged
            // still show the right indicator.
            updatePlayingStatus(item)
        }

        /**
         * Called once for each holder from onCreateViewHolder; the handlers look up the position
         * at click time, so they stay valid after the holder is recycled.
         */
        fun init() {
            binding.root.onClickWithDebounce { onItemClick(this, this@AlbumDetailsListAdapter, it) }
            binding.favoriteStatus.visibility = View.VISIBLE
            binding.favoriteStatus.onClickWithDebounce {
                onCollectionClick(this, this@AlbumDetailsListAdapter, it)
            }
        }
    }

    /**
     * Every row gets a fixed height of 75 dp, whatever height the layout declares.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemPlayHistoryMusicBinding.inflate(
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            parent,
            false,
        )

        val viewHolder = SingleMusicViewHolder(binding, lifecycleScope)
        viewHolder.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
            height = 75.getDpInt()
        }
        viewHolder.init()
        return viewHolder
    }

    /**
     * Every loaded index gets the payload, so bind only reruns updatePlayingStatus and leaves text
     * and images untouched.
     */
    fun onPlayingEchoChanged(echoInfo: EchoInfo) {
        playingEcho = echoInfo
        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_PLAYING_STATUS)
    }

    /**
     * RecyclerView calls the payload overload below, and super of that overload delegates here, so
     * this empty body keeps the work in one place.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // For PagingDataAdapter, the base call only forwards to the empty two-argument overload.
        super.onBindViewHolder(holder, position, payloads)
        (holder as? SingleMusicViewHolder)?.bind(getItem(position), position, payloads)
    }

    /**
     * Rebinds without a payload every loaded item whose echoId matches, whatever its contentType,
     * so those rows refresh fully.
     */
    fun notifyEchoIdChanged(echoId: Long) {
        // 遍历当前适配器中的项，找出需要更新的项索引
        for (i in 0 until itemCount) {
            if (i < getItemCount()) {
                val item = getItem(i)
                if (item != null && item.echoId == echoId) {
                    // 通知对应项更新
                    notifyItemChanged(i)
                }
            }
        }
    }

}
