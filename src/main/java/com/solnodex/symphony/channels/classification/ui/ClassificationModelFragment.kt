/*
 * Drives a category card's rotary dial: it loads the card's categories, shows their names, and
 * starts playback of the dial's selected item. The dial is picked by dragging, with
 * `RotateTouchListener` as the touch listener, or by a random shuffle spin. Touch, release and
 * shuffle all run the shared `animListener`, which cross-fades the card's controls and scales the
 * text and touch point between a rest state (0) and a pressed state (1). The play/pause icon
 * follows the local `MusicPlayManager` when there is no current speaker, or that speaker's
 * `playMetadata` flow otherwise. This wiring is rebuilt on each speaker emission while the
 * fragment is resumed, and a firmware-update flow from the ViewModel opens a dialog.
 */
package com.solnodex.symphony.channels.classification.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.channels.classification.vm.ClassificationViewModel
import com.solnodex.symphony.channels.classification.widget.RotateTouchListener
import com.solnodex.symphony.channels.widgets.ImageHelper
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.SourceType
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.utils.extensions.bindViewTouchAlpha
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.FragmentClassificationBinding
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.init.appCtx

@AndroidEntryPoint
class ClassificationModelFragment : Hilt_ClassificationModelFragment<FragmentClassificationBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Guards `doOnFirstIn`, so the intro swing runs once per fragment instance even though
     * `onResume` calls it on every resume.
     */
    private var hasAnimateFirstIn = false

    /**
     * Assigned in `initView`; `doShuffle` and both toggle click handlers read it, so they must not
     * run before `initView`.
     */
    private lateinit var rotateHelper: RotateTouchListener

    // Whether the red line indicator is visible when the selection changes; hidden while shuffling
    private var showRedLine = false

    /**
     * Negative two dp in pixels, truncated to Int after scaling; for example, density 2.75 gives
     * -(5.5).toInt() = -5. It is the touch point's upward shift at full press in `animListener`.
     */
    private val dp2 = -(2 * appCtx.resources.displayMetrics.density).toInt()

    /**
     * Scoped to this fragment, so each card keeps its own category data.
     */
    private val viewModel: ClassificationViewModel
        get() = ViewModelProvider(this)[ClassificationViewModel::class.java]

    /**
     * Swings the touch point around its constraint circle from -18° to 0° over 400 ms. It shows
     * the point and its shadow and disables `badgeIcon` and `ivShuffle` until the swing ends.
     */
    private fun doOnFirstIn() {
        if (hasAnimateFirstIn) {
            return
        }
        // Set before the animator starts, so a second resume during the swing does not start
        // another one.
        hasAnimateFirstIn = true
        binding {
            // Start and end angles of the touch point for the animation
            val startAngle = -18f
            val endAngle = 0f
            val animator = ValueAnimator.ofFloat(startAngle, endAngle).apply {
                duration = 400
                interpolator = AccelerateDecelerateInterpolator() // Use acceleration-deceleration interpolator
                // Add update listener to update the touch point angle
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Float
                    // Calculate new angle based on animation progress and set it on the touch point
                    ivTouchFrontPoint.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        // The 180° offset is added because ConstraintLayout measures circle angles
                        // clockwise from the top, so the point moves from 162° to 180°, the bottom
                        // of the circle.
                        this.circleAngle = animatedValue + 180f
                    }
                }

                // Two listeners are attached: this one reveals the point and locks the controls at
                // start, and the next one unlocks them at end.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        ivTouchFrontPoint.alpha = 1f
                        ivTouchFrontPointShadow.alpha = 1f
                        badgeIcon.isEnabled = false
                        ivShuffle.isEnabled = false
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        badgeIcon.isEnabled = true
                        ivShuffle.isEnabled = true
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
            animator.start()
        }
    }

    /**
     * Vertical distance from `tertiaryText` to `footerText`, measured on the first animation
     * frame, after layout has placed both views; 0 means not measured yet.
     */
    private var diffTV = 0f

    /**
     * Maps animatedValue 0 (rest) to 1 (pressed). At 1, album art and badge are opaque; header,
     * play container and favorite are hidden; the tertiary text has moved down to the footer's
     * position and is scaled about 1.458; the touch point is scaled 1.8, has alpha 0.7 and is
     * shifted by `dp2`. At 0.5, the text scale is about 1.229, the point scale is 1.4 and the
     * point alpha is 0.85.
     */
    private val animListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val animatedValue = animation.animatedValue as Float
        binding {
            // Set text offset
            if (diffTV == 0f) {
                diffTV = footerText.y - tertiaryText.y
            }
            albumArt.alpha = animatedValue
            badgeIcon.alpha = animatedValue
            headerText.alpha = 1 - animatedValue
            flPlayContainer.alpha = 1 - animatedValue
            favoriteIcon.alpha = 1 - animatedValue

            val scaleOffset = 0.45833334f * animatedValue + 1
            tertiaryText.translationY = diffTV * animatedValue
            tertiaryText.scaleX = scaleOffset
            tertiaryText.scaleY = scaleOffset
            // Pivot at top-centre, so the enlarged text grows downward and stays horizontally
            // centred while it slides.
            tertiaryText.pivotX = tertiaryText.width / 2f
            tertiaryText.pivotY = 0f

            // Set touch point scale, alpha and offset
            tempValue = (0.8f * animatedValue + 1f)
            ivTouchFrontPoint.scaleX = tempValue
            ivTouchFrontPoint.scaleY = tempValue
            tempValue = (1f - 0.3f * animatedValue)
            ivTouchFrontPoint.alpha = tempValue
            ivTouchFrontPoint.translationY = dp2 * animatedValue
        }
    }
    /**
     * Scratch value used only inside `animListener`, first for the scale and then for the alpha;
     * it carries nothing between frames.
     */
    private var tempValue = 0f
    /**
     * Reverses the press by running 1→0 through the same listener. It dims `previousIcon` to 0.5
     * and fades the shadow back in over 400 ms. Press and release animators are not cancelled, so
     * if they overlap, both write the same views on each frame.
     */
    private fun doOnReleaseTouchSelector() {
        val animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200
            addUpdateListener(animListener)
        }
        animator.start()
        binding.previousIcon.animate().alpha(0.5f).setDuration(200).start()
        binding.ivTouchFrontPointShadow.animate().alpha(1f).setDuration(400).start()
    }

    /**
     * Press state: runs 0→1 over 200 ms, brightens `previousIcon` and hides the shadow.
     */
    private fun doOnTouchSelector() {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener(animListener)
        }
        animator.start()
        binding.previousIcon.animate().alpha(1f).setDuration(200).start()
        binding.ivTouchFrontPointShadow.animate().alpha(0f).setDuration(200).start()
    }

    /**
     * Spins the dial by a random 25–30 steps of 45° (`nextInt` excludes 31), that is 1125° to
     * 1350° beyond the current degree, over 2.6 s. For example, 27 steps add 1215°, which is three
     * full turns plus 135°. Because the offset is a whole number of 45° steps, the dial ends on
     * the same step grid it started from.
     */
    private fun doShuffle() {
        val randNum = Random(System.currentTimeMillis()).nextInt(25, 31)
        val rotateAngle = 45f * randNum
        val animator = ValueAnimator.ofFloat(rotateHelper.degree, rotateAngle + rotateHelper.degree)
        animator.run {
            duration = 2600
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                // `setRotation` is called on every frame; when the spin ends,
                // `currentSelectedPosition` is read to pick the item to play.
                rotateHelper.setRotation(binding.ivTouchFrontContainer, animatedValue)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Hides the red line so `onSelect` callbacks during the spin set its alpha to
                    // 0. It also shows the pressed visuals and disables the container, which stops
                    // Android from passing touch events to `rotateHelper` and keeps a drag from
                    // fighting the spin.
                    showRedLine = false
                    doOnTouchSelector()
                    binding.ivTouchFrontContainer.isEnabled = false
                    binding.ivShuffle.isEnabled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // The red line is shown directly here because `showRedLine` only takes effect
                    // at the next `onSelect`. The pressed visuals are then released, the landed
                    // position is played, and input is re-enabled.
                    showRedLine = true
                    binding.shareIcon.alpha = 1f
                    doOnReleaseTouchSelector()
                    play(rotateHelper.currentSelectedPosition)
                    binding.ivTouchFrontContainer.isEnabled = true
                    binding.ivShuffle.isEnabled = true
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            start()
        }
    }

    private fun play(position: Int) {
        viewModel.play(position)
    }

    /**
     * LOADING shows the same icons as PAUSE in `setPlayIconPlaying`.
     */
    enum class PlayStatus {
        PLAYING, PAUSE, LOADING
    }

    /**
     * Starts as null, so the first `setPlayIconPlaying` call always updates the views.
     */
    private var currentPlay: PlayStatus? = null

    /**
     * Updates the play, pause and loading icons for [status]; does nothing if it is unchanged.
     */
    private fun setPlayIconPlaying(status: PlayStatus) {
        if (currentPlay == status) {
            return
        }
        binding {
            currentPlay = status
            // `imgLoading` is always hidden; LOADING only shows the pause icon.
            imgPause.isVisible = status == PlayStatus.PAUSE || status == PlayStatus.LOADING
            imgPlay.isVisible = status == PlayStatus.PLAYING
            imgLoading.isVisible = false
            // Reuses the AnimationDrawable already set on `imgPlay`, or falls back to
            // `ImageHelper`'s drawable; if both are null, only the visibility changes.
            val playingImage = (imgPlay.drawable as AnimationDrawable?)
                ?: ImageHelper.getPlayingImage()
            playingImage?.let {
                imgPlay.setImageDrawable(it)
                // Start and stop are posted to the view's message queue, after the visibility
                // change; stopping also rewinds to frame 0, so the paused icon shows the first
                // frame.
                imgPlay.post {
                    if (status == PlayStatus.PLAYING) {
                        it.start()
                    } else {
                        it.stop()
                        it.selectDrawable(0)
                    }
                }
            }
        }
    }

    /**
     * Holds the speaker metadata collection so the next `setupPlayStatusObserver` call can cancel
     * it.
     */
    private var speakerMetadataCollectJob: Job? = null

    /**
     * Runs on every current-speaker emission. It first removes the previous LiveData observers and
     * cancels the previous collection, so observers do not pile up, then wires either the local
     * player (null speaker) or the speaker's controller.
     */
    private fun setupPlayStatusObserver(speaker: Speaker?) {
        MusicPlayManager.currentPlayLiveData.removeObservers(viewLifecycleOwner)
        MusicPlayManager.musicPlayerBean?.musicPlayerStatusLiveData?.removeObservers(
            viewLifecycleOwner
        )
        speakerMetadataCollectJob?.cancel()
        if (speaker == null) {
            binding.setOnClickToggle {
                // Taps are ignored until the categories have loaded successfully.
                if (viewModel.categoryLiveData.value is NetworkResult.Success) {
                    // Starts the dial's item when nothing is current or radio is playing;
                    // otherwise it toggles the current local item.
                    if (MusicPlayManager.getCurrentItem() == null || MusicPlayManager.isPlayingRadio()) {
                        play(rotateHelper.currentSelectedPosition)
                    } else {
                        viewModel.toggleMusic()
                    }
                }
            }
            setPlayIconPlaying(PlayStatus.PAUSE)
            MusicPlayManager.currentPlayLiveData.observe(viewLifecycleOwner, {
            })
            MusicPlayManager.musicPlayerBean?.musicPlayerStatusLiveData?.observe(viewLifecycleOwner, { status ->
                val state = if (MusicPlayManager.isPlayingRadio() || MusicPlayManager.getCurrentItem() == null) {
                    PlayStatus.PAUSE
                } else {
                    when (status.playStatus) {
                        MusicPlayerStatusManager.PlayStatus.Playing -> com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment.PlayStatus.PLAYING
                        MusicPlayerStatusManager.PlayStatus.Paused -> com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment.PlayStatus.PAUSE
                        MusicPlayerStatusManager.PlayStatus.Loading -> com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment.PlayStatus.LOADING
                        null -> com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment.PlayStatus.PAUSE
                    }
                }
                setPlayIconPlaying(state)
            })
        } else {
            // If the controller is null, the `== true` check below fails, so every tap goes to the
            // play branch and no metadata is collected.
            val speakerController = speakerManager.getSpeakerController(speaker)
            binding.setOnClickToggle { _ ->
                if (viewModel.categoryLiveData.value is NetworkResult.Success) {
                    // Toggles only when the speaker's current metadata is classification content
                    // and it is either playing or its controls allow play. Otherwise it requests
                    // the notification permission, ignoring the result, and starts the selected
                    // item without waiting for the request.
                    if (speakerController?.playMetadata?.value
                            ?.isDynaClassificationContent == true
                        && (speakerController.playingStatus.value
                                || ControlsButton.canPlay(speakerController.playMetadata.value.availableControls))
                    ) {
                        viewModel.toggleMusic()
                    } else {
                        XXPermissions.with(this).permission(
                            Permission.POST_NOTIFICATIONS
                        ).request { _, _ -> }
                        play(rotateHelper.currentSelectedPosition)
                    }
                }
            }
            speakerMetadataCollectJob = viewLifecycleOwner.lifecycleScope.launch {
                // Compares only state, sourceType and sourcePath, so other metadata changes do not
                // reach the icon update.
                speakerController?.playMetadata?.distinctUntilChanged { old, new ->
                    old.state == new.state && old.sourceType == new.sourceType && old.sourcePath == new.sourcePath
                }?.collect {
                    // PLAYING requires a `DynaRadio` source in `PLAYING` or `LOADING` state with
                    // classification content. Unlike the local path, LOADING shows as playing
                    // here.
                    val newPlaying = it.sourceType == SourceType.DynaRadio
                            && (it.state == SpeakerMediaState.PLAYING || it.state == SpeakerMediaState.LOADING)
                            && it.isDynaClassificationContent
                    setPlayIconPlaying(
                        if (newPlaying) com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment.PlayStatus.PLAYING
                        else com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment.PlayStatus.PAUSE
                    )
                }
            }
        }
    }

    override fun initData() {
        // Fetches only when this fragment's ViewModel holds no result yet, so a recreated fragment
        // reuses the earlier load.
        if (viewModel.categoryLiveData.value == null) {
            viewModel.getData(getModelData().cardId)
        }
        // The collection is cancelled when the lifecycle drops below RESUMED and restarted when it
        // returns, so each resume rebuilds the observers with the speaker the flow delivers.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                speakerManager.currentSpeakerStateFlow.collect {
                    setupPlayStatusObserver(it)
                }
            }
        }

        viewModel.showFwUpdateFlow.onEach {
            // The dialog is shown on the main thread and is skipped when the fragment has no
            // activity.
            withContext(Dispatchers.Main) {
                activity?.let { it1 ->
                    FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog(it1, childFragmentManager, it)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        doOnFirstIn()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(binding: FragmentClassificationBinding) {
        // Among the card names, the `zh_CN` entry goes to the secondary text and any other
        // language to the primary text, with the last one winning. The first item's `zh_CN` name
        // becomes the initial tertiary text. An empty item list leaves all texts unchanged.
        viewModel.categoryLiveData.observe(viewLifecycleOwner) {
            if (it is NetworkResult.Success) {
                if (!it.data.items.isNullOrEmpty()) {
                    it.data.cardNames.forEach {
                        if (it.lang == "zh_CN") {
                            binding.setSecondaryText(it.value)
                        } else {
                            binding.setPrimaryText(it.value)
                        }
                    }
                    it.data.items!![0].names.forEach {
                        if (it.lang == "zh_CN") {
                            binding.setTertiaryText(it.value)
                        }
                    }
                }
            }
        }

        // Built with 8, the play container and the shadow view. Its callbacks below handle play on
        // click, the label and red line on selection, and the press visuals on touch.
        rotateHelper = RotateTouchListener(8, binding.flPlayContainer, binding.ivTouchFrontPointShadow)
            .also {
            it.setSelectPositionChangeListener(object :
                RotateTouchListener.SelectPositionChangeListener {
                override fun onClicked(position: Int) {
                    play(position)
                }

                override fun onSelect(position: Int) {
                    val data = viewModel.categoryLiveData.value
                    if (data is NetworkResult.Success) {
                        if (data.data.items.isNullOrEmpty()) return
                        // Reads the item names at the selected index and shows the `zh_CN` one as
                        // the tertiary text.
                        val cardName = data.data.items!![position].names
                        cardName.forEach {
                            if (it.lang == "zh_CN") {
                                binding.setTertiaryText(it.value)
                            }
                        }
                        // Update the red line indicator
                        binding.shareIcon.alpha = if (showRedLine) 1f else 0f
                        // The red line turns 45° per position; for example, position 3 points to
                        // 135°.
                        binding.shareIcon.rotation = position * 45f
                    }
                }

                override fun onTouch(event: MotionEvent) {
                    // Down shows the press state; up and cancel reverse it, so an interrupted
                    // gesture does not leave the dial in the pressed state.
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            doOnTouchSelector()
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            doOnReleaseTouchSelector()
                        }
                    }
                }
            })
        }

        binding.ivTouchFrontContainer.setOnTouchListener(rotateHelper)
        // Debounced, and also disabled for the whole spin, so a shuffle cannot start while another
        // is running.
        binding.ivShuffle.onClickWithDebounce {
            doShuffle()
        }
        // Apply tap/release transparency effect to the shuffle button
        binding.ivShuffle.bindViewTouchAlpha()
        // Set the touch point pivot to its bottom center
        val point = binding.ivTouchFrontPoint
        // Posted so the width and height are measured; the bottom-centre pivot makes the 1.8×
        // scaling in `animListener` grow up from the point's base.
        point.post {
            point.pivotX = point.width / 2f
            point.pivotY = point.height.toFloat()
        }
    }

}
