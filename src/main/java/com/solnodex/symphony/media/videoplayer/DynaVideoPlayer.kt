package com.solnodex.symphony.media.videoplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.solnodex.lib.image.extensions.load
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.solnodex.symphony.R
import kotlinx.coroutines.launch

/**
 * The app's video player on the GSYVideoPlayer view: the details layout by default, pause/resume with the
 * host's lifecycle where a subclass asks for it, the shared mute state, and the save/clone of the playing
 * state that lets a details page continue a list row's video (VideoSwitchHelper).
 */
open class DynaVideoPlayer : StandardGSYVideoPlayer, DefaultLifecycleObserver {
    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Resume the video when the host comes back to the foreground, if it was paused by the host. */
    open val enableAutoResume: Boolean
        get() = true

    /** Follow VideoMuteManager's mute state when the video starts. */
    open val applyMuteState: Boolean
        get() = false

    /** Pause and resume with the lifecycle of the page that holds the view. */
    open val enableObserveLifecycle: Boolean = false

    var uiMode: PlayerUIMode = PlayerUIMode.INIT
        private set

    private var pausedByLifecycle = false
    private var observedOwner: LifecycleOwner? = null

    private var videoId = ""
    private var setupOwner: LifecycleOwner? = null

    override fun getLayoutId(): Int = R.layout.view_details_video_player

    /** Binds this view to one post video: its url is fetched by id when play starts; the cover shows until then. */
    fun dynaSetup(owner: Activity, lifecycleOwner: LifecycleOwner, videoId: String, coverUrl: String, listName: String, position: Int = 0) {
        this.videoId = videoId
        setupOwner = lifecycleOwner
        (mThumbImageViewLayout as? ImageView)?.load(coverUrl)
    }

    /** Fetches the video's url (VideoUrlHelper) and starts playing it. */
    fun dynaStartPlay() {
        val owner = setupOwner ?: findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            val result = VideoUrlHelper.getVideoUrl(videoId)
            if (result is VideoUrlResult.Success) {
                setUp(result.url, true, "")
                startPlayLogic()
            } else {
                setStateAndUi(CURRENT_STATE_ERROR)
            }
        }
    }

    /** After [cloneState]: a paused video resumes; with nothing taken over, play starts here. */
    fun prepareContinuePlay() {
        when (currentState) {
            CURRENT_STATE_PLAYING -> Unit
            CURRENT_STATE_PAUSE -> onVideoResume()
            else -> dynaStartPlay()
        }
    }

    /** The fullscreen button turns the activity between portrait and landscape. */
    fun enableOrientationChange(activity: Activity) {
        findViewById<View>(R.id.fullscreen)?.setOnClickListener {
            activity.requestedOrientation =
                if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
        }
    }

    public override fun init(context: Context) {
        super.init(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (enableObserveLifecycle && observedOwner == null) {
            observedOwner = findViewTreeLifecycleOwner()?.also { it.lifecycle.addObserver(this) }
        }
    }

    override fun onDetachedFromWindow() {
        observedOwner?.lifecycle?.removeObserver(this)
        observedOwner = null
        super.onDetachedFromWindow()
    }

    override fun onPause(owner: LifecycleOwner) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPAREING) {
            pausedByLifecycle = true
            onVideoPause()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (pausedByLifecycle && enableAutoResume) {
            onVideoResume()
        }
        pausedByLifecycle = false
    }

    override fun onPrepared() {
        if (applyMuteState) {
            VideoMuteManager.applyMuteState()
        }
        super.onPrepared()
        changeUiMode(PlayerUIMode.PLAYING)
    }

    /** The library's own completion handling, for subclasses that replace this class's. */
    fun superOnAutoCompletion() {
        super.onAutoCompletion()
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        changeUiMode(PlayerUIMode.INIT)
    }

    open fun changeUiMode(mode: PlayerUIMode) {
        uiMode = mode
    }

    /** A detached copy holding this player's url, state and mode, for another page to take over. */
    fun saveState(): DynaVideoPlayer {
        val copy = DynaVideoPlayer(context, mIfCurrentIsFullscreen)
        copy.mUrl = mUrl
        copy.mCurrentState = mCurrentState
        copy.uiMode = uiMode
        gsyVideoManager.setLastListener(this)
        return copy
    }

    /** Takes over the video saved by [saveState]: same url, and the shared player now reports here. */
    fun cloneState(source: DynaVideoPlayer) {
        mUrl = source.mUrl
        if (source.mCurrentState == CURRENT_STATE_PLAYING || source.mCurrentState == CURRENT_STATE_PAUSE) {
            gsyVideoManager.setListener(this)
            setStateAndUi(source.mCurrentState)
        }
        changeUiMode(source.uiMode)
    }
}
