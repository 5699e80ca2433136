/*
 * Binds a video card: sets up the embedded player, fills in title, creator, release time and a
 * formatted duration, and wires taps. A single tap on the player and a debounced tap on the root
 * both do the same three things: record startDetailsTime, call onVideoClick with the player view,
 * and call trackClick. canPlay reads the player's current state together with that timestamp. It
 * lets outside code decide when to call startPlay or pausePlay.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.time.TimeUtils
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.databinding.ItemRecommendVideoBinding
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback

class VideoViewHolder private constructor(
    private val binding: ItemRecommendVideoBinding,
    private val callback: FeaturedRecommendCallback,
    analyticsContainerCallback: AnalyticsContainerCallback
) : BaseFeedViewHolder(binding.root, binding.includeTrack.track1, binding.includeTrack.track2,analyticsContainerCallback) {

    /**
     * Holds the time of the last tap that opened details. It stays 0 until a tap, so the 500 ms
     * gap in canPlay is already met for an untouched holder.
     */
    private var startDetailsTime: Long = 0

    companion object {
        fun create(parent: ViewGroup, callback: FeaturedRecommendCallback,analyticsContainerCallback: AnalyticsContainerCallback): VideoViewHolder {
            val binding = ItemRecommendVideoBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return VideoViewHolder(binding, callback,analyticsContainerCallback)
        }
    }

    override fun bindData(item: CardListDetail, position: Int) {
        // The player is set up only when the callback supplies an activity, using layoutPosition
        // at bind time.
        callback.activity?.let {
            binding.player.dynaSetup(
                it,
                callback.lifecycleOwner,
                item.entityId.orEmpty(),
                item.pic.orEmpty(),
                "",
                layoutPosition
            )
        }
        binding.tvTitle.text = item.name
        binding.tvCreator.text = item.creator?.name

        binding.tvPublishTime.text = TimeUtils.formatTimestamp(item.releaseTime?.toLongOrNull() ?: 0)

        // The duration string is trimmed and read as milliseconds. A blank or bad value becomes 0
        // and shows as "00:00".
        val durationMs = item.duration?.trim()?.toLongOrNull() ?: 0L

        binding.player.setTotalDuration(formatDuration(durationMs))
        binding.player.onVideoSingleClick {
            // The timestamp is set before onVideoClick so that canPlay already sees the new tap
            // time.
            startDetailsTime =System.currentTimeMillis()
            callback.onVideoClick(item, binding.player)
            trackClick(item,position)
        }
        binding.root.onClickWithDebounce {
            startDetailsTime =System.currentTimeMillis()
            callback.onVideoClick(item, binding.player)
            trackClick(item,position)
        }
    }
    /**
     * Example: 3,725,000 ms gives hours 1, minutes 125,000/60,000 = 2 and seconds 5,000/1000 = 5,
     * which shows "01:02:05". 125,000 ms has no hours, so it shows "02:05".
     */
    private fun formatDuration(durationMs: Long): String {
        val hours = durationMs / (1000 * 60 * 60)
        val minutes = (durationMs % (1000 * 60 * 60)) / (1000 * 60)
        val seconds = (durationMs % (1000 * 60)) / 1000

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    // 播放器状态值：0 为初始状态，7 与 5 无需等待间隔即可播放
    fun canPlay(): Boolean {
        // Example: with a tap at time t and state 0, a call at t+300 ms returns false and one at
        // t+600 ms returns true.
        val state = binding.player.currentPlayer.currentState
        return (System.currentTimeMillis() - startDetailsTime > 500
                && state == 0)
                || state == 7
                || state == 5
    }
    ///暂停播放
    fun pausePlay() {
        binding.player.onVideoPause()
    }
    ///开始播放
    fun startPlay() {
        binding.player.dynaStartPlay()
    }
}
