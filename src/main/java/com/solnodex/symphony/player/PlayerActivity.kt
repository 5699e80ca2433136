/*
 * Shows the player as a bottom sheet that slides in from the bottom and closes by dragging the
 * sheet down, by a horizontal swipe, by back, or by tapping outside it. initView attaches
 * PlayerFragment or CodiPlayerFragment depending on the current speaker state, shows the
 * album-record link only while release preview audio plays, loads the cover and then sets up the
 * sheet. Touches reach the horizontal dismiss controller first. While it drags, the sheet's own
 * dragging is turned off and then restored. isSwipeDismiss picks the exit animation in finish.
 */
package com.solnodex.symphony.player

import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.common.base.gesture.ViewHorizontalSwipeDownDismissController
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityPlayerBinding
import com.solnodex.symphony.player.ui.CodiPlayerFragment
import com.solnodex.symphony.player.ui.PlayerFragment
import com.solnodex.symphony.player.vm.PlayerViewModel
import com.solnodex.symphony.player.widget.PlayerSeekBar
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity<ActivityPlayerBinding>() {
    @Inject
    lateinit var speakerManager: SpeakerManager
    private val viewModel: PlayerViewModel by viewModels()
    private var statusBarDarkFont = false
    /**
     * Only ever set to true, on a sheet hide or a horizontal swipe, and read in finish.
     */
    private var isSwipeDismiss = false
    private var horizontalDismissController: ViewHorizontalSwipeDownDismissController? = null
    /**
     * Holds the sheet's draggable value from before a horizontal drag, so it can be put back when
     * the drag ends.
     */
    private var bottomSheetWasDraggable = true

    /**
     * Calls the base dispatch directly, so the controller can pass an event to the content views
     * without re-entering the overridden dispatchTouchEvent.
     */
    private fun dispatchCancelToContent(event: MotionEvent) {
        super.dispatchTouchEvent(event)
    }

    private fun initBottomSheet() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // With skipCollapsed, isHideable and a peek height of 0, dragging down goes straight to
        // hidden instead of stopping at a collapsed state.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.peekHeight = 0

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // HIDDEN is reached by dragging the sheet down or by onBackPressed. The flag is
                // set before finish, so the sheet, already off screen, is not animated out again.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    isSwipeDismiss = true
                    finish()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })

        binding.bottomSheet.elevation = 0f
        // The drag-state callback turns sheet dragging off during a horizontal swipe, so the two
        // gestures do not both move the sheet.
        horizontalDismissController = ViewHorizontalSwipeDownDismissController(
            targetView = binding.bottomSheet,
            onDismiss = { dismissBySwipe() },
            onDragStateChanged = ::updateSheetDraggable,
        )
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .transparentStatusBar()
            .autoStatusBarDarkModeEnable(false)
            .transparentNavigationBar()
    }

    override fun onStart() {
        overridePendingTransition(R.anim.slide_in_bottom, 0)
        super.onStart()
    }

    /**
     * With a 24 px status bar the cutoff is 36 px. A down event at y = 30 returns false and is
     * never dispatched.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Presses starting near the status bar are swallowed
        if (ev?.action == MotionEvent.ACTION_DOWN && ev.y < statusBarHeight.times(1.5)) return false

        // && binds tighter than ||. A non-null event the controller consumes returns true.
        // Anything else goes to the default dispatch.
        return ev != null && horizontalDismissController?.onTouchEvent(ev, ::dispatchCancelToContent) == true || super.dispatchTouchEvent(ev)
    }

    override fun initData() {}
    override fun initView() {
        viewModel.isLocalMusicPlaying.value = true
        lifecycleScope.launch {
            speakerManager.currentSpeakerStateFlow.collect {
                // Emissions can arrive while the activity is closing. Fragment transactions are
                // skipped then.
                if (isFinishing || isDestroyed) return@collect
                DynaLog.e("replace player fragment $it")
                // Every emission replaces the container, even with the same fragment type.
                // commitAllowingStateLoss avoids an exception when the state is already saved.
                supportFragmentManager.beginTransaction().apply {
                    if (null == it) {
                        replace(R.id.fragmentContainer, PlayerFragment())
                    } else {
                        replace(R.id.fragmentContainer, CodiPlayerFragment())
                    }
                }.commitAllowingStateLoss()
            }
        }
        binding.touchTarget.onClickWithDebounce {
            finish()
        }
        binding.lookRecordLl.apply {
            // Visibility is set once now and then re-checked on every change of the current play
            // item.
            isGone = !MusicPlayManager.isPlayingReleasePreviewAudio()
            lifecycleScope.launch {
                MusicPlayManager.currentPlayLiveData.asFlow().collect {
                    isGone = !MusicPlayManager.isPlayingReleasePreviewAudio()

                }
            }
            onClickWithDebounce {
                // With no album or no echoId, an empty id is passed to the route.
                val id = MusicPlayManager.getAlbum()?.echoId?.toString() ?: ""
                val navigator = FlutterBoostRouteOptions.Builder().pageName("/knowledge/album_release_detail").arguments(mapOf("id" to id)).build()
                FlutterBoost.instance().open(navigator)
            }
            bindViewTouchAlpha()
        }

        // A null picture falls back to the placeholder drawable, and corners are rounded by 2 dp.
        binding.iconView.load(MusicPlayManager.getCurrentItem()?.pic) {
            placeholder(R.drawable.ic_logo_publish)
            error(R.drawable.ic_logo_publish)
            transformations(Transformation.RoundedCorners(2.getDpInt().toFloat()))
        }

        // Runs last. bottomSheetBehavior is lateinit and only assigned here, so onBackPressed and
        // updateSheetDraggable need this call first.
        initBottomSheet()
    }

    override fun onDestroy() {
        // Released before super.onDestroy and cleared, so no touch is routed to it afterwards.
        horizontalDismissController?.dispose()
        horizontalDismissController = null
        super.onDestroy()
    }

    override val isStatusBarDarkFont: Boolean
        get() = statusBarDarkFont

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Hiding the expanded sheet triggers the HIDDEN callback, so back also closes without the
        // slide-out animation.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // Swipe and sheet-hide exits use no animation. Other exits, such as tapping outside, slide
        // out to the bottom.
        if (isSwipeDismiss) {
            overridePendingTransition(0, 0)
        } else {
            overridePendingTransition(0, R.anim.slide_out_bottom)
        }
    }

    /**
     * Assigned only in initBottomSheet.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Uses the same flag as the sheet's HIDDEN callback, so both swipe paths skip the exit
     * animation.
     */
    private fun dismissBySwipe() {
        isSwipeDismiss = true
        finish()
    }

    private fun updateSheetDraggable(enabled: Boolean) {
        // true marks the start of a horizontal drag. If the sheet was draggable, it becomes false
        // for the drag and true again when false arrives.
        if (enabled) {
            bottomSheetWasDraggable = bottomSheetBehavior.isDraggable
            bottomSheetBehavior.isDraggable = false
        } else {
            bottomSheetBehavior.isDraggable = bottomSheetWasDraggable
        }
    }
}
