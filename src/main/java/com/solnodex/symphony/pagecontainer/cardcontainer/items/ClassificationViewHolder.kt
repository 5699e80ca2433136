/*
 * Shows a classification card with a two-language title, stacked covers taken from the card's
 * saved playlist state, and one play/pause toggle. `bind` stores the card and its position, builds
 * the analytics card and page properties, and tracks exposure. It then calls `updatePlayingInfo`,
 * which sets the playing animation or pause icon and redraws the covers. A tap on the toggle first
 * records a click, then checks login. After that it either toggles the running classification
 * playback or starts this card from its saved playlist position. `playingInfoGetter` is read on
 * every refresh and tap, so the UI always follows the current playback state.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.databinding.ItemChannelClassificationBinding
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainer
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter

internal class ClassificationViewHolder(
    private val binding: ItemChannelClassificationBinding,
    private val cardContainer: CardContainer,
    private val playingInfoGetter: () -> PlayingInfo,
) : RecyclerView.ViewHolder(binding.root), CardItemHolder {
    /**
     * All three are null until `bind` runs; click tracking is skipped while either analytics
     * property is null.
     */
    private var data: CardListDetail? = null
    private var cardInfo: AnalyticsCardInfoProperty? = null
    private var pageInfo: AnalyticsPageInfoProperty? = null
    /**
     * The adapter position from the last `bind`; it is passed to `playWithCard` and is one less
     * than the tracked `cardOffset`.
     */
    private var currentPosition = 0

    companion object {
        private fun isSpeakerOnly(holder: ClassificationViewHolder): Boolean? {
            return holder.data?.speakerOnly
        }

        /**
         * Tracks nothing, silently, if the holder has not been bound yet.
         */
        private fun ClassificationViewHolder.playClick(btnName: String) {
            DynaAnalyticsUtils.trackClickAction(
                cardInfo ?: return,
                pageInfo ?: return,
                contentInfo = AnalyticsContentInfoProperty.default,
                clickType = AnalyticsClickType.ButtonClick,
                buttonName = btnName
            )
        }

        private fun onCardClick(holder: ClassificationViewHolder, view: View) {
            val data = holder.data ?: return
            val currentPlayInfo = holder.playingInfoGetter()
            // The button name is picked from the state before the tap: one value while
            // classification audio is playing, the other otherwise.
            holder.playClick(
                btnName = if (
                    currentPlayInfo.isPlaying &&
                    currentPlayInfo.contentSource == GoerdynaContentSource.CLASSIFICATION
                ) {
                    "\u6682\u505c"
                } else {
                    "\u64ad\u653e"
                },
            )
            // The click is tracked before this login check, so taps that stop here are still
            // counted.
            if (AccountLoginGate.isLoginRequired(holder.cardContainer.containerActivity)) return
            if (
                currentPlayInfo.contentSource == GoerdynaContentSource.CLASSIFICATION
            ) {
                // Any classification playback is toggled here, without comparing its card id with
                // this card's.
                holder.cardContainer.classificationModel.toggleMusic()
            } else {
                holder.cardContainer.classificationModel.also { container ->
                    try {
                        val playlistState = ClassificationPlayListHelper.getPlaylistState(data.cardId)
                        // Trims the episodes to start at the saved position. For example, a saved
                        // list of 10 with position 3 leaves the 7 episodes from index 3. If
                        // `subList` or the lookup throws, `currentEpisode` keeps its previous
                        // value and playback starts anyway.
                        data.currentEpisode = playlistState.list.subList(
                            playlistState.position,
                            playlistState.list.size
                        )
                    } catch (_: Exception) {
                    }
                    container.playWithCard(data, holder.currentPosition)
                }
            }
        }
    }

    private fun updateClassificationPlaylistState() {
        // Does nothing before `bind`; afterwards the covers mirror the saved list and position for
        // this card id.
        data?.apply {
            val playlistState = ClassificationPlayListHelper.getPlaylistState(cardId)
            binding.covers.updateDataAndPosition(
                playlistState.list,
                playlistState.position
            )
        }
    }

    override fun bind(data: CardContainerListAdapter.CardListDetailAdapterWrapper, position: Int) {
        this.data = data.data
        currentPosition = position
        // The title is the `zh_CN` name and the subtitle is the first name in any other language;
        // either becomes null text when no such entry exists.
        binding.dynaChoiceTitle.text =
            data.data.cardNames.find { it.lang == "zh_CN" }?.value
        binding.dynaChoiceSubtitle.text =
            data.data.cardNames.find { it.lang != "zh_CN" }?.value

        updatePlayingInfo()

        // `cardOffset` is 1-based: position 0 is reported as offset 1.
        cardInfo = AnalyticsCardInfoProperty(
            cardType = "phone_music_rec",
            cardName = data.data.showName,
            cardId = data.data.cardId.toString(),
            cardOffset = position + 1,
        )
        pageInfo = AnalyticsPageInfoProperty(pageName = cardContainer.pageName)
        DynaAnalyticsUtils.trackCardExposure(
            binding.root,
            cardInfo = cardInfo ?: return,
            pageInfo = pageInfo ?: return,
            contentInfo = AnalyticsContentInfoProperty.default,
            exposureId = data.tag
        )
    }

    override fun updatePlayingInfo() {
        val playingInfo = playingInfoGetter()
        DynaLog.d("item updatePlayingInfo: $playingInfo")
        // The playing state depends only on the content source, so every classification card shows
        // it while classification audio plays.
        val showPlaying =
            playingInfo.isPlaying &&
                    playingInfo.contentSource == GoerdynaContentSource.CLASSIFICATION
        binding.playStatusPlaying.apply {
            if (showPlaying) {
                isVisible = true
                // Restarting only when idle keeps repeated refreshes from resetting the animation
                // mid-loop.
                if (!isAnimating) {
                    playAnimation()
                }
            } else {
                isVisible = false
                cancelAnimation()
            }
        }
        // Exactly one of the playing animation and the pause icon is visible.
        binding.playStatusPause.isGone = showPlaying
        // Each playback update also re-reads the saved playlist, so the covers follow track
        // changes.
        updateClassificationPlaylistState()
    }

    init {
        // Four cover slots shrink from 100 dp to 70 dp, with their start margins growing from 20
        // dp to 102 dp, all converted to pixels.
        binding.covers.setupImageViewSize(
            sizeInPixel1 = getDpInt(100),
            sizeInPixel2 = getDpInt(90),
            sizeInPixel3 = getDpInt(80),
            sizeInPixel4 = getDpInt(70),
            marginStart1 = getDpInt(20),
            marginStart2 = getDpInt(54),
            marginStart3 = getDpInt(82),
            marginStart4 = getDpInt(102),
        )
        binding.dynaChoiceTogglePlay.apply {
            this@ClassificationViewHolder.onClickWithSpeakerOnlyCheck(
                this,
                speakerOnlyCheck = { isSpeakerOnly(this@ClassificationViewHolder) },
                onClick = {
                    onCardClick(this@ClassificationViewHolder, it)
                },
            )
            bindViewTouchAlpha()
        }
    }
}
