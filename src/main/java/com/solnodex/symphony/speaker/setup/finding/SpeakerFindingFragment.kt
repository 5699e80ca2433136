/*
 * Shows a looping progress animation while speaker discovery runs, then sends the user to the
 * add-speaker, no-Wi-Fi or result screens. The view model is scoped to the setup navigation graph,
 * so every destination in that graph shares the same instance and its discovery state. When the
 * host activity reports the logo transition, the logo slides from the iconTarget position to its
 * own spot and the other views fade in after 800 ms. Once the progress bar's fade reaches full
 * alpha, the infinite progress animator starts. Speaker results are observed only after
 * findingFinish runs, which happens at the first frame where progress reaches 100, on any later
 * resume, or at once when openSpeakerList is set.
 */
package com.solnodex.symphony.speaker.setup.finding

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.permission.PermissionResult
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentSpeakerFindingBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SpeakerFindingFragment : Hilt_SpeakerFindingFragment<FragmentSpeakerFindingBinding>() {

    private val viewModel: SpeakerFindingViewModel by hiltNavGraphViewModels(R.id.speaker_setup_navigation)

    /**
     * Becomes true at the first animator frame whose value is exactly 100 and never goes back to
     * false, so every later onResume rebinds the speaker observer straight away.
     */
    private var firstAnimFinish = false
    override fun initData() {
        // Only a false emission acts, by navigating to the no-Wi-Fi tips screen; true emissions
        // are ignored.
        viewModel.wifiState.observe(viewLifecycleOwner) {
            onWifiStateChanged(it)
        }
    }

    override fun initView(binding: FragmentSpeakerFindingBinding) {
        binding.addNewSpeaker.onClickWithDebounce { view -> onAddSpeakerClick(view) }
        startAnimation()
    }

    override fun onViewInflated() {
        val logoAnimPlayed = (activity as? SpeakerSetupActivity)?.needShowLogoAnim(false) ?: false
        // When true, this sets the starting frame of the logo transition: the target icon, app
        // name and background are visible, while the progress bar and add button stay hidden and
        // the button stays disabled until startAnimation fades them in.
        if (logoAnimPlayed) {
            binding.iconTarget.alpha = 1f
            binding.animatedAppName.alpha = 1f
            binding.progressBar.alpha = 0f
            binding.addNewSpeaker.alpha = 0f
            binding.addNewSpeaker.isEnabled = false
            binding.animatedBackground.alpha = 1f
        } else {
            binding.icon.visibility = View.VISIBLE
            binding.iconTarget.alpha = 0f
            binding.animatedAppName.alpha = 0f
            binding.text.alpha = 1f
            binding.progressBar.alpha = 1f
            binding.addNewSpeaker.alpha = 1f
            binding.addNewSpeaker.isEnabled = true
        }
    }

    override fun onDestroyView() {
        // The progress animator repeats forever, so it must be cancelled here or its update
        // listener keeps writing to a destroyed view.
        animator?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        DynaLog.e("finding onResume")
        // Re-registers the speaker observer once the first cycle has finished, then asks the view
        // model to restart discovery every time the screen resumes.
        if (firstAnimFinish) findingFinish()
        viewModel.restartFinding()
    }

    private fun onAddSpeakerClick(view: View) {
        addNewSpeakerClicked()
    }

    private fun addNewSpeakerClicked() {

        AppTrackEvent.AddSpeakerClicked.track()

        val context = requireContext()
        val locPermission = SymphonyPermission.LocationFine
        // Precise location must be granted before the Wi-Fi search screen opens; without it, the
        // permission is requested and the outcome is handled in onPermissionResult.
        if (SymphonyPermissions.isGranted(context, locPermission)) {
            // has permission
            jumpToAddNewSpeaker()
        } else {
            requestPermission()
        }

    }

    private fun requestPermission() {
        SymphonyPermissions.request(
            this,
            listOf(SymphonyPermission.LocationFine),
        ) { onPermissionResult(it) }
    }

    private fun onPermissionResult(result: PermissionResult) {
        // Navigation happens only when nothing was denied; otherwise a toast is shown and the
        // settings screen opens for the denied permissions.
        if (result.denied.isEmpty()) {
            jumpToAddNewSpeaker()
        } else {
            DynaToast.show("请手动授予精确定位权限")
            SymphonyPermissions.startSettingsActivity(requireActivity(), result.denied)
        }
    }

    private fun jumpToAddNewSpeaker() {
        // Navigation exceptions are caught and printed, for example when the current destination
        // has no such action because an earlier navigation already left this screen.
        try {
            findNavController().navigate(SpeakerFindingFragmentDirections.actionSpeakerFindingFragmentToSearchSpeakerWifiFragment())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onWifiStateChanged(isOn: Boolean) {
        if (!isOn) {
            try {
                findNavController().navigate(SpeakerFindingFragmentDirections.actionSpeakerFindingFragmentToNoWifiTipsFragment())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onSpeakersFound(speakers: List<Speaker>) {
        // Takes the first speaker whose ip differs from the literal address; an empty list, or one
        // holding only that address, does not navigate.
        val find = speakers.firstOrNull { it.ip != "192.168.255.249" }
        find?.let {
            try {
                findNavController().navigate(SpeakerFindingFragmentDirections.actionSpeakerFindingFragmentToSpeakerFindResultFragment())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var animator: ValueAnimator? = null
    private fun startAnimation() {
        // Picks between the logo transition with delayed fades and starting the progress loop
        // right away.
        val lastLogoAnimPlayed = (activity as? SpeakerSetupActivity)?.needShowLogoAnim(true) ?: false
        if (lastLogoAnimPlayed) {
            val logo = binding.icon
            val addNewSpeaker = binding.addNewSpeaker
            // Posting waits for layout, so the y positions read in runLogoMoveAnimation are
            // measured values.
            logo.post {
                runLogoMoveAnimation(logo, addNewSpeaker)
            }

            val tips = binding.progressBar
            // The progress bar fades in after an 800 ms delay, and its update listener starts the
            // progress loop once the alpha reaches exactly 1.
            tips.animate().alpha(1f).setDuration(800L).setInterpolator(AccelerateDecelerateInterpolator())
                .setUpdateListener { valueAnimator ->
                    onLogoAnimationUpdate(valueAnimator)
                }.setStartDelay(800).start()
            binding.text.animate().alpha(1f).setDuration(800L).setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(800).start()

            addNewSpeaker.animate().alpha(1f).setDuration(800L).setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(800).start()
        } else {
            startFindingAnimation(binding)
        }
        // With openSpeakerList set, speaker results are observed at once instead of after the
        // first progress cycle.
        val openSpeaker = (activity as? SpeakerSetupActivity)?.openSpeakerList ?: false
        if (openSpeaker) {
            findingFinish()
        }
    }

    private fun onLogoAnimationUpdate(valueAnimator: ValueAnimator) {
        // The listener can fire after the fragment is detached, when binding is no longer usable.
        if (!isAdded) return
        if (binding.progressBar.alpha == 1f) {
            startFindingAnimation(binding)
        }
    }

    private fun runLogoMoveAnimation(icon: ImageView, addNewSpeaker: TextView) {
        // Moves the icon onto iconTarget. For example, with iconTarget.y 400 and icon.y 600, the
        // offset is -200, so the icon is drawn at 400 and animates back to 600. The app name moves
        // the opposite way, by +200, while it fades out.
        val targetY = binding.iconTarget.y - icon.y
        icon.translationY = targetY
        icon.visibility = View.VISIBLE
        icon.alpha = 1f
        binding.iconTarget.alpha = 0f
        binding.animatedBackground.animate().alpha(0f).setDuration(300L).setInterpolator(
            AccelerateDecelerateInterpolator()
        ).start()
        binding.animatedAppName.animate().translationY(-targetY).alpha(0f).setDuration(800L).setInterpolator(
            AccelerateDecelerateInterpolator()
        ).start()
        icon.animate().translationY(0f).setDuration(800L).setInterpolator(AccelerateDecelerateInterpolator())
            .setUpdateListener { valueAnimator ->
                if (!isAdded) return@setUpdateListener
                // The add button is enabled only on the frame where translation is exactly 0,
                // which is the end of the slide.
                if (icon.translationY == 0f) {
                    addNewSpeaker.isEnabled = true
                }
            }.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
    }

    /**
     * Cycles values from 0 to 105 over 2000 ms and repeats. Each frame writes the progress, fades
     * in the tips, and on the first frame showing 100 marks the first cycle done and starts
     * observing speakers.
     */
    private fun startFindingAnimation(binding: FragmentSpeakerFindingBinding) {
        // runs past 100 so the full bar stays shown for a moment before repeating
        animator = ValueAnimator.ofInt(0, 105).setDuration(2000L).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val value = it.animatedValue as Int
                // For example, a value of 103 is clamped to 100.
                val progress = (value).coerceIn(0, 100)
                binding.progressBar.progress = progress
                if (binding.tips.alpha != 1f && animator?.animatedValue as? Int == 100) {
                    binding.tips.animate().alpha(1f).setDuration(500L).setInterpolator(
                        AccelerateDecelerateInterpolator()
                    ).start()
                }
                if (!firstAnimFinish) {
                    val v = animator?.animatedValue
                    if (v is Int && v == 100) {
                        firstAnimFinish = true
                        findingFinish()
                    }
                }
            }
            start()
        }
    }

    private fun findingFinish() {
        // Removing observers first leaves one observer, whichever of the first cycle, onResume or
        // openSpeakerList calls this. Without it, each emission would call onSpeakersFound once
        // per registration.
        viewModel.speakerData.removeObservers(viewLifecycleOwner)
        viewModel.speakerData.observe(viewLifecycleOwner) {
            onSpeakersFound(it)
        }
    }
}
