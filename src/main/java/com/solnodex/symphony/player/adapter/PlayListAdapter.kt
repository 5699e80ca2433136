/*
 * Shows a list of EpisodesBean rows, using one of two row layouts chosen by isReleasePreviewAudio.
 * Outside code reports changes through onPlayingEchoChanged and notifyEchoIdChanged. These post
 * Payloads tags, so bind refreshes only the playing indicator or the collection icon instead of
 * the whole row. A full bind, with an empty payload list, fills the index, title, subtitle,
 * progress text and mark. Row clicks pause or resume the current echo or hand the item to
 * itemClickCallback; each holder decides from state kept at its last indicator update.
 */
package com.solnodex.symphony.player.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.infra.tool.extensions.millisecondsToDate
import com.solnodex.infra.tool.extensions.millisecondsToTime
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ItemPlayHistoryMusicBinding
import com.solnodex.symphony.databinding.ItemReleasePreviewAudioPlaylistBinding
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.launchIn
import splitties.init.appCtx
import kotlin.math.ceil

class PlayListAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val isReleasePreviewAudio: Boolean,
    private val itemClickCallback: (position: Int, item: EpisodesBean) -> Unit,
) : ListAdapter<EpisodesBean, PlayListAdapter.SingleMusicViewHolder>(PlayListDiffUtil()) {

    /**
     * Shared by every holder's updateIndicatorStatus and replaced as a whole by
     * onPlayingEchoChanged.
     */
    private var playingEcho: EchoInfo = EchoInfo(0, 0L)

    /**
     * An echoId of -1 refreshes the icon on every row without changing item data. Otherwise each
     * row with a matching echoId, duplicates included, gets favourite 1 if its collection flow
     * currently holds true and 2 if not. Matching rows are then rebound with the collect payload.
     * Only echoId is compared here, not contentType.
     */
    fun notifyEchoIdChanged(echoId: Long) {
        if (echoId == -1L) {
            notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_COLLECT_STATUS)
            return
        }
        for (i in 0 until itemCount) {
            if (i < itemCount) {
                val item = getItem(i)
                if (item != null && item.echoId == echoId) {
                    val status = if (CollectionsHelper.getCollectionStatusFlow(item.contentType, item.echoId).value) 1 else 2
                    item.favourite = FavouriteBean(status)
                    notifyItemChanged(i, Payloads.UPDATE_COLLECT_STATUS)
                }
            }
        }
    }

    fun onPlayingEchoChanged(echoInfo: EchoInfo) {
        playingEcho = echoInfo
        // Every row is rebound because the adapter does not track which positions held the old and
        // new playing echo.
        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_PLAYING_STATUS)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SingleMusicViewHolder {
        // Each holder gets exactly one non-null binding. Its listeners are set once in init, not
        // on every bind.
        return if (isReleasePreviewAudio) {
            val layoutInflater = parent.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater

            ItemReleasePreviewAudioPlaylistBinding
                .inflate(layoutInflater, parent, false)
                .let { SingleMusicViewHolder(null, it, lifecycleScope) }
                .also { holder -> holder.init() }

        } else {
            val layoutInflater = parent.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater

            ItemPlayHistoryMusicBinding
                .inflate(layoutInflater, parent, false)
                .let { SingleMusicViewHolder(it, null, lifecycleScope) }
                .also { holder -> holder.init() }
        }
    }

    /**
     * Left empty; the payload overload below does all the binding.
     */
    override fun onBindViewHolder(holder: SingleMusicViewHolder, position: Int) {}

    override fun onBindViewHolder(holder: SingleMusicViewHolder, position: Int, payloads: MutableList<Any>) {
        // super forwards to the empty overload, so holder.bind does the real work. An empty
        // payloads list means a full bind.
        super.onBindViewHolder(holder, position, payloads)
        holder.bind(getItem(position), position, payloads)
    }

    /**
     * Preview rows have only the root, title, index and playing animation. Every binding?. access
     * below is therefore skipped for them.
     */
    inner class SingleMusicViewHolder(
        private val binding: ItemPlayHistoryMusicBinding?,
        previewBinding: ItemReleasePreviewAudioPlaylistBinding?,
        private val lifecycleScope: LifecycleCoroutineScope
    ) : RecyclerView.ViewHolder(binding?.root ?: previewBinding!!.root) {

        private val rootView: ConstraintLayout = binding?.root ?: previewBinding!!.root
        private val titleView: DynaTextView = binding?.title ?: previewBinding!!.title
        private val indexView: DynaTextView = binding?.index ?: previewBinding!!.index
        private val playingAnimView: LottieAnimationView = binding?.playingAnim ?: previewBinding!!.playingAnim

        /**
         * Dimmed together for unplayable items; null entries from the preview layout are skipped
         * by the safe call.
         */
        private val changeAlphaViews: List<View?> = listOf(
            titleView,
            binding?.subtitle,
            indexView,
            binding?.mark,
            binding?.duration,
        )

        /** 是否是当前播放的 Echo */
        private var isCurrentEcho: Boolean = false
        /** 当前 Echo 是否是播放中 */
        private var isPlaying: Boolean = false

        /**
         * Resolved once per holder through the Hilt entry point on the application context.
         */
        private val speakerManager: SpeakerManager = EntryPointAccessors.fromApplication(
            appCtx,
            SpeakerManagerEntrypoint::class.java
        ).speakerManager

        fun init() {
            // The listeners read the position at click time, so they stay right after rows move.
            rootView.onClickWithDebounce { onItemClick(this@SingleMusicViewHolder, this@PlayListAdapter, it) }

            binding?.favoriteStatus?.visibility = View.VISIBLE
            binding?.favoriteStatus.onClickWithDebounce {
                onCollectClick(this@SingleMusicViewHolder, this@PlayListAdapter, it)
            }
        }

        /**
         * A playing row toggles, which pauses it; the current but paused row toggles, which
         * resumes it; any other row goes to itemClickCallback. With no current speaker controller,
         * or a null togglePlay result, the elvis falls back to MusicPlayManager. isPlaying and
         * isCurrentEcho are the values from this holder's last indicator update.
         */
        private fun onItemClick(holder: SingleMusicViewHolder, adapter: PlayListAdapter, view: View) {
            val position = holder.bindingAdapterPosition
            // NO_POSITION occurs while the row is being removed or the layout is pending; the
            // click is then dropped.
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            val clickItem = adapter.getItem(position) ?: return
            // Unplayable items only show a toast and never start playback.
            if (!clickItem.isPlayableEcho()) {
                DynaToast.show(R.string.echo_expired_tip)
                return
            }

            // NOTE 使用 speakerManager 播控相关接口 ...
            if (holder.isPlaying) {
                speakerManager
                    .currentSpeakerController
                    ?.togglePlay()
                    ?.launchIn(holder.lifecycleScope)
                    ?: run { MusicPlayManager.pauseMusic() }

            } else if (holder.isCurrentEcho) {
                speakerManager
                    .currentSpeakerController
                    ?.togglePlay()
                    ?.launchIn(holder.lifecycleScope)
                    ?: run { MusicPlayManager.playMusic() }

            } else {
                adapter.itemClickCallback(position, clickItem)
            }
        }

        private fun onCollectClick(holder: SingleMusicViewHolder, adapter: PlayListAdapter, view: View) {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            val clickItem = adapter.getItem(position) ?: return
            // The icon is not changed here; it changes only when a collect payload or full bind
            // reaches this row.
            CollectionsHelper.toggleItemCollectionState(clickItem)
        }

        private fun updateIndicatorStatus(data: EpisodesBean?) {
            // A row is current only when both echoId and contentType match, and it is playing only
            // when it is also current.
            isCurrentEcho = data != null && data.echoId == playingEcho.echoId && data.contentType == playingEcho.contentType
            isPlaying = playingEcho.isPlaying && isCurrentEcho

            // INVISIBLE keeps the index's space, so the animation takes its place without shifting
            // the row.
            indexView.visibility = if (isCurrentEcho) View.INVISIBLE else View.VISIBLE
            playingAnimView.visibility = if (isCurrentEcho) View.VISIBLE else View.GONE

            binding?.checkmark?.visibility = View.GONE

            if (isPlaying) {
                playingAnimView.resumeAnimation()
            } else {
                playingAnimView.pauseAnimation()
            }
        }

        private fun updateIndex(position: Int) {
            // Position 0 shows "01" and 11 shows "12". Three-digit numbers are not cut, so
            // position 99 shows "100".
            indexView.text = "${position + 1}".padStart(2, '0')
        }

        private fun updateCollectionStatus(data: EpisodesBean?) {
            binding?.favoriteStatus?.setImageResourceDebounce(
                if (data?.favourite?.booleanValue() == true) R.drawable.ic_records_favorite
                else R.drawable.ic_records_unfavorite
            )
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: EpisodesBean?, position: Int, mutableList: MutableList<Any>) {
            // Only the first payload is acted on; any further entries in the list are ignored.
            if (mutableList.isNotEmpty()) {
                when (mutableList.firstOrNull()) {
                    Payloads.UPDATE_PLAYING_STATUS -> {
                        updateIndicatorStatus(item)
                    }
                    Payloads.UPDATE_COLLECT_STATUS -> {
                        updateCollectionStatus(item)
                    }
                }

            } else {
                updateIndicatorStatus(item)
                updateIndex(position)
                updateCollectionStatus(item)


                // Unplayable items are drawn at 0.3 alpha, and playable ones at full opacity.
                val alpha = if (item?.isPlayableEcho() == true) 1.0f else 0.3f
                changeAlphaViews.forEach { it?.alpha = alpha }

                titleView.text = item?.name

                // Content type 10 shows the creator name and a formatted duration. Other types
                // show album and date plus a play-progress label.
                val isCreatorEchoContentType = item != null && (item.contentType == 10)
                val subtitle = if (isCreatorEchoContentType) {
                    item?.creatorName
                } else {
                    concatSubtitle(
                        item?.albumName,
                        "${item?.publishDate.millisecondsToDate()}更新",
                    )
                }
                binding?.subtitle?.text = subtitle

                binding?.durationContainer?.visibility = if (isCreatorEchoContentType) View.GONE else View.VISIBLE
                val duration = if (isCreatorEchoContentType) {
                    item?.duration?.millisecondsToTime()
                } else {
                    // playDuration is divided by the duration in seconds, so it is read as
                    // seconds. With duration 180000 ms and playDuration 45: 45 / 180 * 100 = 25%.
                    // Rounding up makes any playback above zero show at least 1%. A missing or
                    // non-positive duration shows 0.
                    val durationSeconds = (item?.duration ?: 0L) / 1000.0
                    val percent = if (durationSeconds > 0) ceil((item?.play?.playDuration ?: 0L).toDouble() / durationSeconds * 100).toInt().coerceIn(0..100) else 0
                    // 0 shows the not-played label, 100 the finished label, and anything between
                    // shows the percent, for example 25 as "已播25%".
                    when (percent) {
                        0 -> "未播放"
                        100 -> "已播完"
                        else -> "已播$percent%"
                    }
                }
                binding?.duration?.text = duration

                // load runs even for an empty URL; the view is then hidden.
                val markUrl = CloudConfigHelper.getMarkUrl(item?.toneMark)
                binding?.mark?.load(markUrl)
                binding?.mark?.visibility = if (markUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

        private fun concatSubtitle(first: String?, second: String?): String {
            // ("A", "B") gives "A・B", (null, "B") gives "B", ("A", "") gives "A", and two empty
            // values give "".
            return if (first.isNullOrEmpty()) second ?: "" else if (second.isNullOrEmpty()) first else "${first}・${second}"
        }
    }
}
