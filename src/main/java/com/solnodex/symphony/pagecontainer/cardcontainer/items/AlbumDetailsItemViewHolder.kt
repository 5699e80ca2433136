/*
 * Shows one episode of an album, picked from the card's episodes by the wrapper's detailsIndex,
 * and plays or pauses it on tap. bind stores the wrapper, fills in the title, creator, cover and
 * tone mark, then calls updatePlayingInfo so the playing animation matches playingInfoGetter. A
 * tap on the track that is already current toggles playback through the container, and a tap on
 * any other playable episode starts the album in the container's lifecycle scope at this episode.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.view.View
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.DynaImageLoadCompatConfig
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ItemChannelAlbumDetailsItemBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainer
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter.CardListDetailAdapterWrapper
import kotlinx.coroutines.launch

/**
 * 专辑单集 ViewHolder。
 *
 * 展示专辑内单集信息（封面、标题、创建者、Tone Mark），支持播放/暂停切换。
 *
 * @param binding 布局 ViewBinding
 * @param cardContainer 卡片容器，用于触发播放操作
 * @param playingInfoGetter 当前播放信息获取函数
 */
class AlbumDetailsItemViewHolder(
    private val binding: ItemChannelAlbumDetailsItemBinding,
    private val cardContainer: CardContainer,
    private val playingInfoGetter: () -> PlayingInfo,
) : RecyclerView.ViewHolder(binding.root), CardItemHolder {
    private var currentWrapper: CardListDetailAdapterWrapper? = null

    init {
        onClickWithSpeakerOnlyCheck(binding.contentContainer, ::readSpeakerOnly, ::onEpisodeClicked)
    }

    private fun readSpeakerOnly(): Boolean? = currentWrapper?.data?.speakerOnly

    /** 封面图加载占位图 */
    private fun applyCoverPlaceholder(config: DynaImageLoadCompatConfig) {
        config.placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
        config.error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
    }

    /** 点击单集 -> 播放/暂停 */
    private fun onEpisodeClicked(view: View) {
        val data = currentWrapper ?: return
        // If detailsIndex is past the end of the list, getOrNull yields null and the tap is
        // ignored.
        val echo = data.data?.episodes?.getOrNull(data.detailsIndex) ?: return
        if (!echo.isPlayableEcho) {
            DynaToast.show(R.string.echo_expired_tip)
            return
        }
        val playingInfo = playingInfoGetter()
        // An episode is the current track only when both its echo ID and its content type match
        // the playing track.
        if (playingInfo.trackEchoId == echo.echoId && playingInfo.trackContentType == echo.contentType) {
            cardContainer.togglePlay()
        } else {
            // Playback uses the album's content type and ID from the card, not the episode's, and
            // starts at detailsIndex with this episode's echo ID. A missing album type or ID ends
            // the coroutine without playing.
            cardContainer.lifecycleScope.launch {
                val contentType = data.data?.contentType ?: return@launch
                val playEchoId = data.data?.echoId ?: return@launch
                val contentSource = GoerdynaContentSource.HI_FI_ZONE
                val channelName = echo.collectionName ?: ""
                val channelIndex = data.detailsIndex
                val playEcho = echo.echoId
                PlayMusicHelper.playAlbum(
                    contentType,
                    playEchoId,
                    source = contentSource,
                    albumName = channelName,
                    startIndex = channelIndex,
                    startEchoId = playEcho
                )
            }
        }
    }

    override fun bind(data: CardListDetailAdapterWrapper, position: Int) {
        currentWrapper = data
        val detailsIndex = data.detailsIndex
        // Unlike the click and update paths, this asserts data.data is non-null, and an
        // out-of-range index returns before any view changes.
        val echo = data.data!!.episodes?.getOrNull(detailsIndex) ?: return
        binding.title.text = echo.name
        binding.subtitle.text = echo.creatorName
        binding.cover.load(echo.pic) { applyCoverPlaceholder(this) }
        val markResUrl = CloudConfigHelper.getMarkUrl(echo.toneMark)
        binding.mark.load(markResUrl)
        binding.mark.isGone = markResUrl.isNullOrEmpty()
        val isPlayableEcho = echo.isPlayableEcho
        updatePlayingInfo()
        // Both branches set alpha and touch handling on every bind, because a recycled view may
        // still carry the state of a previous episode. Unplayable episodes are drawn at 30% alpha.
        if (isPlayableEcho) {
            binding.contentContainer.bindViewTouchAlpha()
            binding.contentContainer.alpha = 1f
        } else {
            binding.contentContainer.setOnTouchListener(null)
            binding.contentContainer.alpha = 0.3f
        }
    }

    /**
     * Also used on its own when playback changes. It re-reads the getter each time and does
     * nothing until a wrapper with a valid episode is bound.
     */
    override fun updatePlayingInfo() {
        val viewData = currentWrapper ?: return
        val echo = viewData.data?.episodes?.getOrNull(viewData.detailsIndex) ?: return
        val playingInfo = playingInfoGetter()
        val isCurrentTracking =
            playingInfo.trackEchoId == echo.echoId && playingInfo.trackContentType == echo.contentType
        // 仅当前曲目显示播放动画，正在播放时动画运行，否则暂停
        binding.playingAnim.isGone = !isCurrentTracking
        if (isCurrentTracking && playingInfo.isPlaying) {
            binding.playingAnim.playAnimation()
        } else {
            binding.playingAnim.pauseAnimation()
        }
    }
}
