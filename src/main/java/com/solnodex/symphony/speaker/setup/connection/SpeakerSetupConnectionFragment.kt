/*
 * Drives the screen that shows a speaker's Wi-Fi setup while it runs and plays the success
 * sequence once it connects. initView starts configuration on the view model, then reacts to two
 * LiveData streams: progress values animate the bar and percentage text, and connection states
 * toggle loading, navigate to the failure screen or start the success path, and show a toast. On
 * success, live progress updates stop, the bar fills and fades, the speaker image grows, and a
 * next button appears that leads to primary-speaker selection. Every animator goes into one list
 * so onDestroyView can cancel them.
 */
package com.solnodex.symphony.speaker.setup.connection

import android.animation.Animator
import android.animation.ValueAnimator
import androidx.core.animation.doOnEnd
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentSpeakerSetupConnectionBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SpeakerSetupConnectionFragment : Hilt_SpeakerSetupConnectionFragment<FragmentSpeakerSetupConnectionBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Only the most recent progress animator, so a new target can cancel the one still running.
     */
    private var updateProgressAnimator: Animator? = null

    private val args by navArgs<SpeakerSetupConnectionFragmentArgs>()
    /**
     * Starts at -1 so the first emitted progress, which is never negative, is not skipped as a
     * repeat.
     */
    private var lastTargetProgress = -1

    private val viewModel: SpeakerSetupConnectionViewModel by viewModels()
    /**
     * Holds every animator this fragment starts, progress ones included, for cancellation in
     * onDestroyView.
     */
    private val animations = ArrayList<Animator>()
    override fun initData() {

    }

    override fun initView(binding: FragmentSpeakerSetupConnectionBinding) {
        viewModel.currentProgress.observe(viewLifecycleOwner) {
            updateProgressViews(binding, it.toInt())
        }

        // Uses the image from the speaker's controller when it has one, otherwise the default
        // drawable; the same resource is passed to the failure screen.
        val speakerRes = speakerManager.getSpeakerController(args.speaker)?.speakerImageRes?.value
            ?: R.drawable.ic_speaker_codi
        binding.speakerImage.setImageResourceDebounce(speakerRes)

        // Configuration starts before connectionState is observed, and that observer receives the
        // resulting states.
        viewModel.configureWifi(args.speaker, args.wifiEntity, args.pwd)
        viewModel.connectionState.observe(viewLifecycleOwner) { connectionState ->
            DynaLog.d("observe connectionState: $connectionState")
            setLoadingStatus(connectionState.loading)
            try {
                // Navigation errors are caught and printed, so the toast below is still shown for
                // this state.
                when (connectionState.jumpTarget) {
                    is SpeakerConnectionState.JumpToError -> findNavController().navigate(
                        SpeakerSetupConnectionFragmentDirections.actionToConnectionFailure(
                            speakerRes
                        )
                    )

                    is SpeakerConnectionState.JumpToSuccess -> showSuccessView(connectionState.jumpTarget.speaker)
                    // A state with no jump target only updates loading and the toast.
                    null -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DynaToast.show(connectionState.toastMessage)
        }
    }

    private fun showSuccessView(
        speaker: Speaker,
    ) {
        val binding = binding!!
        // Live progress is detached so it cannot fight the fill animation below.
        viewModel.currentProgress.removeObservers(viewLifecycleOwner)
        val currentProgress = binding.progressBar.progress

        // About 20 ms per missing percent, clamped to 100 to 1500 ms; for example, 40% gives 60 ×
        // 20 = 1200 ms, 97% gives 60 ms raised to 100, and 0% gives 2000 ms capped at 1500.
        val fillDuration = ((100 - currentProgress) * 20L).coerceIn(100L, 1500L)
        ValueAnimator
            .ofFloat(currentProgress.toFloat(), 103f)
            .setDuration(fillDuration)
            .apply {
                addUpdateListener {
                    // Drawn without a nested animation; values above 100 are shown as 100 by
                    // handleUpdateProgressViews.
                    updateProgressViews(binding, (it.animatedValue as Float).toInt(), false)
                }
                start()
            }
            .let(animations::add)

        ValueAnimator.ofFloat(1f, 0f).setDuration(500).apply {
            addUpdateListener {
                // Skips frames once the fragment is detached, since binding was captured earlier.
                if (!isAdded) return@addUpdateListener
                val alpha = (it.animatedValue as Float)
                binding.titleBar.isEnabled = false
                binding.titleBar.alpha = alpha

                binding.progressBar.alpha = alpha
                binding.progressText.alpha = alpha
            }
            // Delays are counted from now: the fade starts 500 ms after the fill ends, the image
            // grows at fill + 1000 ms and the button appears at fill + 2000 ms.
            startDelay = fillDuration + 500
            start()
        }.let(animations::add)

        ValueAnimator.ofFloat(0f, 1f).setDuration(1000).apply {
            addUpdateListener {
                if (!isAdded) return@addUpdateListener
                val alpha = (it.animatedValue as Float)

                // Scale runs from 1 − 1/3 ≈ 0.667 at alpha 0 up to 1 at alpha 1.
                binding.speakerImage.scaleX = 1 - (1 - alpha) * 0.33333334f
                binding.speakerImage.scaleY = 1 - (1 - alpha) * 0.33333334f
                binding.connectSuccess.alpha = alpha
            }
            startDelay = fillDuration + 1000
            start()
        }.let(animations::add)

        ValueAnimator.ofFloat(0f, 1f).setDuration(500).apply {
            addUpdateListener {
                if (!isAdded) return@addUpdateListener
                val alpha = (it.animatedValue as Float)

                binding.next.isVisible = true
                binding.next.alpha = alpha
            }
            // The click handler is attached only once the button has fully faded in.
            doOnEnd {
                binding.next.onClickWithDebounce {
                    try {
                        val navController = findNavController()
                        navController.navigate(
                            SpeakerSetupConnectionFragmentDirections.actionToSelectPrimary(speaker),
                            navOptions {
                            // Clears the setup screens from the back stack but keeps the graph's
                            // start destination.
                            popUpTo(navController.graph.startDestinationId) {
                                inclusive = false
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            startDelay = fillDuration + 2000
            start()
        }.let(animations::add)

        // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed first.
        viewLifecycleScope.launch {
            speakerManager.selectSpeaker(speaker)
        }
    }

    override fun onDestroyView() {
        // Started animators, including those still in their start delay, are cancelled here so
        // their listeners stop writing to views being destroyed.
        animations.forEach {
            if (it.isStarted) it.cancel()
        }
        super.onDestroyView()
    }

    private fun startUpdateProgressAnim(binding: FragmentSpeakerSetupConnectionBinding, curProgress: Int, targetProgress: Int) {
        updateProgressAnimator = ValueAnimator.ofInt(curProgress, targetProgress)
            .setDuration(300)
            .apply {
                addUpdateListener {
                    handleUpdateProgressViews(binding, it.animatedValue as Int)
                }
                start()
            }
        updateProgressAnimator?.let(animations::add)
    }

    private fun handleUpdateProgressViews(binding:FragmentSpeakerSetupConnectionBinding,progressInt: Int) {
        // Clamps to 0..100, so the success fill's values of 101 to 103 display as 100%.
        val intProgress = progressInt.coerceIn(0, 100)
        binding.progressBar.progress = intProgress
        binding.progressText.text = "配网中 $intProgress%"
    }

    private fun updateProgressViews(binding: FragmentSpeakerSetupConnectionBinding, targetProgress: Int, needAnimate: Boolean = true) {
        // Repeated targets are ignored so the animation in progress is not restarted.
        if (lastTargetProgress == targetProgress) {
            return
        }
        lastTargetProgress = targetProgress
        updateProgressAnimator?.cancel()
        if (!needAnimate) {
            handleUpdateProgressViews(binding, targetProgress)
        } else {
            // Animates from what the bar shows now, which may be partway through a cancelled
            // animation.
            val curProgress = binding.progressBar.progress
            startUpdateProgressAnim(binding, curProgress, targetProgress)
        }
    }
}
