/*
 * A video player for list items, built on DynaVideoPlayer. It shows a total-duration label and a
 * mute toggle, and keeps the bottom progress bar visible while preparing, playing, buffering and
 * paused. The view fields stay null until init runs, so every use of them goes through a safe
 * call. Mute state comes from VideoMuteManager, which calls onMuteChanged on registration and
 * again on every toggle. Pause, completion and auto-completion all return the UI to INIT mode, the
 * only mode in which changeUiMode shows the duration label. Taps on the surface or thumbnail are
 * passed to the callback set with onVideoSingleClick.
 */
package com.solnodex.symphony.media.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R

class DynaListVideoPlayer
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : DynaVideoPlayer(context, attrs), VideoMuteManager.VideoMuteListener {
    override fun getLayoutId(): Int = R.layout.view_list_video_player

    override val enableAutoResume: Boolean
        get() = false

    override val applyMuteState: Boolean
        get() = true

    override val enableObserveLifecycle: Boolean = true
    private var totalDurationView: TextView? = null
    private var muteStatus: ImageView? = null
    // Set by onVideoSingleClick; while it is null, taps get only the base class handling.
    private var videoSingleClickCallback: (() -> Unit)? = null

    override fun init(context: Context) {
        super.init(context)

        this.totalDurationView = findViewById<TextView>(R.id.totalDuration)
        this.muteStatus = findViewById(R.id.muteStatus)
        // This comes after muteStatus is found because addListener calls onMuteChanged at once, so
        // the icon shows the stored state right after init; the manager keeps only a weak
        // reference to this view.
        VideoMuteManager.addListener(this)
        // A debounced tap flips the app-wide mute flag, and the manager then updates the icon of
        // every registered player, this one included.
        muteStatus?.onClickWithDebounce(onClick = ::onMuteClick)
        muteStatus?.bindViewTouchAlpha()
    }

    override fun onMuteChanged(isMute: Boolean) {
        muteStatus?.setImageResource(
            if (isMute) R.drawable.ic_mute_enable else R.drawable.ic_mute_disable
        )
    }

    override fun onVideoPause() {
        super.onVideoPause()
        changeUiToNormal()
        changeUiMode(PlayerUIMode.INIT)
    }

    fun setTotalDuration(duration: String) {
        totalDurationView?.text = duration
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.surface_container, R.id.thumb -> {
                // The base onClick has already run, so surface and thumbnail taps get both the
                // base handling and this callback; other ids get only the base handling.
                videoSingleClickCallback?.invoke()
            }
        }
    }

    override fun onAutoCompletion() {
        superOnAutoCompletion()

        // Auto-completion sets the normal state rather than leaving a completed one, so the item
        // looks as it did before playback.
        setStateAndUi(CURRENT_STATE_NORMAL)
        changeUiMode(PlayerUIMode.INIT)
    }

    override fun onCompletion() {
        super.onCompletion()

        changeUiMode(PlayerUIMode.INIT)
    }

    override fun changeUiMode(mode: PlayerUIMode) {
        super.changeUiMode(mode)

        // For example, INIT shows the duration label, while PLAYING or any other mode hides it.
        totalDurationView?.visibility =
            when (mode) {
                PlayerUIMode.INIT -> View.VISIBLE
                else -> View.GONE
            }
    }

    fun onVideoSingleClick(callback: () -> Unit) {
        this.videoSingleClickCallback = callback
    }

    override fun setProgressAndTime(progress: Long, secProgress: Long, currentTime: Long, totalTime: Long, forceChange: Boolean) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange)

        mBottomProgressBar?.progress = progress.toInt()
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()

        // This is set after the super call, so it overrides whatever visibility the base class
        // gave the bar in this state; the three overrides below do the same.
        setViewShowState(mBottomProgressBar, View.VISIBLE)
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        setViewShowState(mBottomProgressBar, View.VISIBLE)
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        setViewShowState(mBottomProgressBar, View.VISIBLE)
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        setViewShowState(mBottomProgressBar, View.VISIBLE)
    }

    // The view argument is unused; it only matches the callback shape that onClickWithDebounce
    // expects.
    fun onMuteClick(view: View) = VideoMuteManager.switchMute()
}
