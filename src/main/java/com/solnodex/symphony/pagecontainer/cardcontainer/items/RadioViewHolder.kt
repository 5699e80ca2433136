/*
 * Renders a radio card in a RecyclerView list and moves it between three playback looks: stopped,
 * paused and playing. bind sizes the card's padding, registers analytics track info, wires the
 * play button and cover clicks, then reads a RadioCardUIState from uiStateGetter. That state maps
 * to a PlayingStatus. updatePlayingStatus animates from the recorded currentStatus to the new one
 * and stores it, while applyCurrentPlayingStatus snaps the views to the stored status. Cover
 * images load on the card container's lifecycle scope. currentStatus stays with the holder across
 * rebinds, so each transition starts from whatever this holder last showed.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.graphics.Outline
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.symphony.databinding.ItemChannelRadioBinding
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainer
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardUIState
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class RadioViewHolder(
    val binding: ItemChannelRadioBinding,
    private val cardContainer: CardContainer,
    private val uiStateGetter: () -> RadioCardUIState,
) : RecyclerView.ViewHolder(binding.root), CardItemHolder {
    private val coverNormalScale = 1F
    /**
     * A paused cover is drawn at about 0.857 of full size.
     */
    private val coverPauseScale = 6F / 7F
    /**
     * Stopped scale of about 0.533 is where the cover grows from when play starts and where it
     * shrinks to on stop.
     */
    private val coverStoppedScale = 8F / 15F

    private val playBtnNormalScale = 1F
    /**
     * The play button reappears at about 0.893 scale and grows back to 1.
     */
    private val playBtnPlayPauseScale = 25F / 28F

    init {
        binding.startPlay.apply {
            // The listener only adds a press-scale effect and returns false, so the click
            // listeners set in bind still receive the event.
            setOnTouchListener { _, event ->
                onPressFeedbackTouch(this, event)
            }
            // An empty outline means the play button casts no elevation shadow.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    outline?.setEmpty()
                }
            }
        }
        // Blur of coverContainer with radius 25 that updates itself; it is switched on and off
        // together with the playing views below.
        binding.coverBlur.setupWith(binding.coverContainer).setBlurRadius(25f).setBlurAutoUpdate(true)
    }

    enum class PlayingStatus {
        PLAYING,
        PAUSED,
        STOP
    }

    /**
     * Starts as STOP, matching the layout after bind hides coverContainer; only
     * updatePlayingStatus changes it.
     */
    private var currentStatus = PlayingStatus.STOP

    /**
     * Sets the views for currentStatus at once, cancelling any running fades, so a rebound holder
     * does not keep half-finished animations. STOP leaves the ivCover and startPlay scales as they
     * are.
     */
    private fun applyCurrentPlayingStatus() {
        when (currentStatus) {
            PlayingStatus.PLAYING -> {
                binding.coverContainer.animate().cancel()
                binding.coverContainer.alpha = 1F
                binding.coverContainer.visibility = View.VISIBLE
                binding.coverBlur.setBlurEnabled(true)
                binding.startPlay.alpha = 0F
                binding.ivCover.animate().cancel()
                binding.ivCover.scaleX = coverNormalScale
                binding.ivCover.scaleY = coverNormalScale
            }

            PlayingStatus.PAUSED -> {
                binding.coverContainer.animate().cancel()
                binding.coverContainer.alpha = 1F
                binding.coverContainer.visibility = View.VISIBLE
                binding.coverBlur.setBlurEnabled(true)
                binding.startPlay.alpha = 0F
                binding.ivCover.animate().cancel()
                binding.ivCover.scaleX = coverPauseScale
                binding.ivCover.scaleY = coverPauseScale
            }

            PlayingStatus.STOP -> {
                binding.coverContainer.animate().cancel()
                binding.coverContainer.alpha = 0F
                binding.coverContainer.visibility = View.GONE
                binding.startPlay.alpha = 1F
                binding.coverBlur.setBlurEnabled(false)
                binding.bgCenter.animate().cancel()
                binding.bgCenter.alpha = 1F
            }
        }
    }

    /**
     * Returns early when the status is unchanged, so repeated updates with the same state restart
     * no animations.
     */
    private fun updatePlayingStatus(newStatus: PlayingStatus, showAnim: Boolean = true) {
        if (currentStatus == newStatus) {
            return
        }
        DynaLog.d("radio status changed: $currentStatus->$newStatus")
        // Leaving STOP first makes the cover layer visible with the cover at stopped scale. For
        // example, STOP to PLAYING with animation fades the layer in over 500 ms, fades bgCenter
        // out, hides the play button in 200 ms, and then the posted step grows the cover from
        // about 0.533 to 1 over 500 ms.
        if (currentStatus == PlayingStatus.STOP) {
            binding.ivCover.scaleX = coverStoppedScale
            binding.ivCover.scaleY = coverStoppedScale
            binding.coverContainer.visibility = View.VISIBLE
            binding.coverBlur.setBlurEnabled(true)
            if (showAnim) {
                binding.coverContainer.animate().alpha(1F).setDuration(500).start()
                binding.bgCenter.animate().alpha(0F).setDuration(500).start()
                binding.startPlay.animate().alpha(0F).setDuration(200).start()
            } else {
                binding.coverContainer.animate().cancel()
                binding.coverContainer.alpha = 1F
                binding.bgCenter.alpha = 0F
                binding.startPlay.alpha = 0F
            }
        }
        when (newStatus) {
            PlayingStatus.PLAYING -> {
                if (showAnim) {
                    // Posting queues the scale animation until after the current work on the main
                    // thread, including applyCurrentPlayingStatus when this runs from bind.
                    binding.ivCover.post { animateCoverToNormal(this@RadioViewHolder) }
                } else {
                    binding.ivCover.animate().cancel()
                    binding.ivCover.scaleX = coverNormalScale
                    binding.ivCover.scaleY = coverNormalScale
                }
            }

            PlayingStatus.PAUSED -> {
                if (showAnim) {
                    binding.ivCover.post { animateCoverToPaused(this@RadioViewHolder) }
                } else {
                    binding.ivCover.animate().cancel()
                    binding.ivCover.scaleX = coverPauseScale
                    binding.ivCover.scaleY = coverPauseScale
                }
            }

            PlayingStatus.STOP -> {
                if (showAnim) {
                    // The layer is hidden and its blur switched off only when the 400 ms fade
                    // ends, so the fade-out stays visible.
                    binding.coverContainer.animate().alpha(0F).setDuration(400).withEndAction {
                        hidePlayingView(this@RadioViewHolder)
                    }.start()
                    binding.ivCover.animate().scaleX(coverStoppedScale).scaleY(coverStoppedScale)
                        .setDuration(300).start()
                    binding.bgCenter.animate().alpha(1F).setDuration(300).start()
                    // The button is set small before its delayed fade-in, so it grows back to full
                    // size as it appears 200 ms after the cover starts fading.
                    binding.startPlay.scaleX = playBtnPlayPauseScale
                    binding.startPlay.scaleY = playBtnPlayPauseScale
                    binding.startPlay.animate().alpha(1F).setDuration(400)
                        .scaleX(playBtnNormalScale).scaleY(playBtnNormalScale)
                        .setStartDelay(200).start()
                } else {
                    binding.coverContainer.animate().cancel()
                    binding.coverContainer.alpha = 0F
                    binding.coverContainer.visibility = View.GONE
                    binding.startPlay.alpha = 1F
                    binding.startPlay.scaleX = playBtnNormalScale
                    binding.startPlay.scaleY = playBtnNormalScale
                    binding.coverBlur.setBlurEnabled(false)
                    binding.bgCenter.animate().cancel()
                    binding.bgCenter.alpha = 1F
                }
            }
        }
        // Recorded last, so the checks above compare against the status the views were showing
        // before this call.
        currentStatus = newStatus
    }

    private fun updateRadioCardUIState(
        updateFromBind: Boolean
    ) {
        // Read fresh on each call; the holder keeps no copy of the UI state.
        val uiState = uiStateGetter()
        // True while the card shows no cover yet, which is the case after the first bind of a new
        // holder.
        val isFirstShowPic = currentStatus == PlayingStatus.STOP
        // A rebind of an already shown card applies its state without animation
        val showAnim = !updateFromBind || isFirstShowPic
        DynaLog.d("updateRadioCardUIState: fromBind=$updateFromBind, showAnim=$showAnim, $uiState")
        // Cover loading runs asynchronously and may finish after the status change below has been
        // applied.
        cardContainer.lifecycleScope.launch {
            val cover = uiState.currentPlayingCover
            binding.ivCover.enableLog = true
            binding.ivCover.loadCover(cover, showAnim, isFirstShowPic)
            binding.ivCoverBg.isBackground = true
            binding.ivCoverBg.loadCover(cover, showAnim)
        }
        // Playing takes precedence; radio that is not playing counts as paused, and anything else
        // counts as stopped.
        updatePlayingStatus(
            if (uiState.isPlaying) {
                PlayingStatus.PLAYING
            } else if (uiState.currentIsRadio) {
                PlayingStatus.PAUSED
            } else {
                PlayingStatus.STOP
            },
            showAnim
        )
        binding.dailyTip.text = uiState.dailyTip
    }

    /**
     * Updates arriving from outside a bind always animate.
     */
    override fun updateRadioCardUIState() {
        updateRadioCardUIState(false)
    }

    override fun updatePlayingInfo() {
    }

    /**
     * Uses the adapter position for analytics and play requests, so wrapper and position must
     * refer to the same item.
     */
    override fun bind(
        wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper,
        position: Int
    ) {
        // Centers the card's content vertically by splitting the spare height evenly. If
        // radioCardHeight is 100 px more than 384.dp, the top and bottom margins are each 50 px; a
        // smaller card gets 0, never a negative value.
        val margin = ((cardContainer.radioCardHeight - 384.dp) / 2F).roundToInt()
            .coerceAtLeast(0)
        binding.root.setPadding(
            binding.root.paddingLeft,
            margin,
            binding.root.paddingRight,
            margin,
        )
        // The analytics position is one-based.
        val cardInfo = AnalyticsCardInfoProperty(
            "phone_radio",
            wrapper.data.showName,
            wrapper.data.cardId.toString(),
            position + 1
        )
        val pageInfo = AnalyticsPageInfoProperty(cardContainer.pageName)
        // Stores this card's analytics info on the radio model for later play actions.
        cardContainer.radioModel.setTrackInfo(cardInfo, pageInfo)

        // onClickWithSpeakerOnlyCheck is given the item's speakerOnly flag as a predicate
        // alongside the click handler.
        binding.startPlay.onClickWithSpeakerOnlyCheck(
           speakerOnly = { checkSpeakerOnlyForButton(wrapper) },
           onClick =  { v -> onPlayButtonClick(this@RadioViewHolder, wrapper, position, v) }
        )

        binding.ivCover.onClickWithSpeakerOnlyCheck(
            speakerOnly = { checkSpeakerOnlyForCover(wrapper) },
            onClick =  { v -> onCoverClick(this@RadioViewHolder, wrapper, position, v) }
         )

        // Hidden before the state update, so the cover layer starts hidden on each bind.
        binding.coverContainer.visibility = View.GONE

        updateRadioCardUIState(updateFromBind = true)
        // Runs after the update so the views are set for the status just recorded, and any direct
        // animations on the cover layer are cut short.
        applyCurrentPlayingStatus()

        DynaAnalyticsUtils.trackCardExposure(
            binding.root,
            cardInfo,
            pageInfo,
            AnalyticsContentInfoProperty.default,
            wrapper.tag
        )
    }

    companion object {
        /**
         * Called at the end of the stop fade; it brings the views in line with the STOP state that
         * currentStatus already records.
         */
        private fun hidePlayingView(holder: RadioViewHolder) {
            holder.binding.coverContainer.visibility = View.GONE
            holder.binding.coverBlur.setBlurEnabled(false)
        }

        private fun animateCoverToNormal(holder: RadioViewHolder) {
            holder.binding.ivCover.animate().scaleX(holder.coverNormalScale)
                .scaleY(holder.coverNormalScale).setDuration(500).start()
        }

        private fun animateCoverToPaused(holder: RadioViewHolder) {
            holder.binding.ivCover.animate().scaleX(holder.coverPauseScale)
                .scaleY(holder.coverPauseScale).setDuration(500).start()
        }

        /**
         * Shrinks the button to 0.936 while it is pressed and eases it back to 1 on release or
         * cancel, over 200 ms each; cancelling first keeps the two scale animations from
         * overlapping.
         */
        private fun onPressFeedbackTouch(button: ImageView, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                button.animate().cancel()
                button.animate().scaleX(1F).scaleY(1F).setDuration(200).start()
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                button.animate().cancel()
                button.animate().scaleX(0.936F).scaleY(0.936F).setDuration(200).start()
            }
            return false
        }

        private fun onPlayButtonClick(holder: RadioViewHolder, wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper, position: Int, v: View) {
            // Playback is requested only when no login is required. The same play call is used as
            // for the cover.
            if (!AccountLoginGate.isLoginRequired(holder.cardContainer.containerActivity)) {
                holder.cardContainer.radioModel.play(false, wrapper.data, position)
            }
        }

        private fun onCoverClick(holder: RadioViewHolder, wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper, position: Int, v: View) {
            // The cover and the play button both start the same item, so either tap has the same
            // effect.
            if (!AccountLoginGate.isLoginRequired(holder.cardContainer.containerActivity)) {
                holder.cardContainer.radioModel.play(false, wrapper.data, position)
            }
        }

        // 播放按钮只根据speakerOnly判断
        private fun checkSpeakerOnlyForButton(wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper): Boolean {
            return wrapper.data.speakerOnly
        }

        // 封面根据speakerOnly判断
        private fun checkSpeakerOnlyForCover(wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper): Boolean {
            return wrapper.data.speakerOnly
        }
    }
}
