/*
 * Shows channel tabs in a ViewPager2 once the shared view model holds a successful tab result,
 * plus the current speaker's name and a standby toggle. initView wires the clicks, writes the
 * selected page index back to the view model, and follows the speaker manager's current speaker,
 * restarting the name collection for each new controller. After a 500 ms wait it either shows the
 * tabs or starts a pulsing loading animation. Each pulse end checks the result again, and every
 * third pulse re-requests data. Requests go out only while no result or an error is stored.
 */
package com.solnodex.symphony.channels.main.ui

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.channels.main.adapter.ChannelsPagerAdapter
import com.solnodex.symphony.channels.main.vm.ChannelsViewModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.FragmentChannelsBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint
class ChannelsFragment : Hilt_ChannelsFragment<FragmentChannelsBinding>() {

    // Shared with the hosting activity
    private val viewModel: ChannelsViewModel
        get() = requireActivity().viewModels<ChannelsViewModel>().value
    /**
     * Parent of the name-collecting coroutine for the current controller; cancelling it stops the
     * previous controller from updating the label.
     */
    private var controllerObserveJob: Job = Job()
    /**
     * Every third pulse (counts 3, 6, 9…) retries, and a pulse lasts 1000 ms, so a retry happens
     * about every three seconds.
     */
    private var animationRepeatCount: Int = 0

    @Inject
    lateinit var speakerManager: SpeakerManager
    private lateinit var adapter: ChannelsPagerAdapter
    private var speakerController: SpeakerController? = null

    override fun initData() {
        requestData()
    }

    private fun openSpeakerList(view: View) {
        val ctx = context ?: return
        SpeakerSetupActivity.startToSpeakerList(ctx)
    }

    private fun onStandByClick(view: View) {
        lifecycleScope.launch {
            // With no controller at click time nothing happens; toggleStandBy may return null,
            // otherwise collect runs its flow to completion.
            val controller = speakerController ?: return@launch
            controller.toggleStandBy()?.collect()
        }
    }

    private fun onControllerChange(controller: SpeakerController?) {
        speakerController = controller
        // Cancelled before the null check so a disconnect also stops the old name updates.
        controllerObserveJob.cancel()
        if (controller == null) {
            binding.speakerName.text = "未连接音箱"
            binding.speakerName.visibility = View.GONE
            return
        }
        // A cancelled Job cannot parent new coroutines, so each controller gets a fresh one.
        controllerObserveJob = Job()
        lifecycleScope.launch(controllerObserveJob) {
            controller.getSpeakerName().collect {
                binding.speakerName.text = it
                binding.speakerName.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        // A cancelled ViewPropertyAnimator skips its withEndAction, which ends the pulse loop so
        // it no longer touches the binding.
        controllerObserveJob.cancel()
        binding.loadingView.animate().cancel()
        super.onDestroyView()
    }

    override fun initView(binding: FragmentChannelsBinding) {
        binding.speakerName.onClickWithDebounce { view ->
            openSpeakerList(view)
        }
        binding.imageView.onClickWithDebounce { view ->
            onStandByClick(view)
        }
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.currentSelectedIndex.value = position
            }
        }
        binding.viewPager.run {
            registerOnPageChangeCallback(pageChangeCallback)
            (getChildAt(0) as RecyclerView?)?.apply {
                isHorizontalFadingEdgeEnabled = false
                isVerticalFadingEdgeEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
            }
        }
        lifecycleScope.launch {
            speakerManager.currentSpeakerStateFlow.collect { currentSpeaker ->
                Timber.d("speakerManager.getCurrentSpeakerLiveData() $currentSpeaker")
                // A null controller is handled as disconnected and hides the name.
                onControllerChange(speakerManager.getSpeakerController(currentSpeaker))
            }
        }

        lifecycleScope.launch {
            // If no result is set after 500 ms, the loading animation starts and keeps checking.
            delay(500)
            // Both a null value and any non-Success result start the animation.
            viewModel.tabConfigLiveData.value?.apply {
                if (this is NetworkResult.Success) {
                    showChannelsData(this.data as ArrayList<TabInfo>)
                } else {
                    startLoadingViewAnimation()
                }
            } ?: startLoadingViewAnimation()
        }
    }

    private fun requestData() {
        // A stored Success, or any other non-error state, is kept, so returning to the fragment
        // does not request again.
        if (viewModel.tabConfigLiveData.value == null || viewModel.tabConfigLiveData.value is NetworkResult.Error) {
            viewModel.getData()
        }
    }

    private fun showChannelsData(data: ArrayList<TabInfo>) {
        binding.loadingView.visibility = View.GONE
        binding.loadingView.animate().cancel()
        binding.viewPager.visibility = View.VISIBLE
        // A new adapter is built on every call, replacing all pages.
        adapter = ChannelsPagerAdapter(this, data)
        binding.viewPager.adapter = adapter
    }

    //加载失败页的动画
    private fun startLoadingViewAnimation() {
        // Incremented before the check, so the first call (0 to 1) does not retry.
        animationRepeatCount++
        if (animationRepeatCount % 3 == 0) {
            requestData()
        }
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.animate()
            .alpha(if (binding.loadingView.alpha == 1.0f) 0.3f else 1.0f)
            .setDuration(1000)
            .withEndAction {
                onLoadingAnimationEnd()
            }.start()
    }

    private fun onLoadingAnimationEnd() {
        val value = viewModel.tabConfigLiveData.value
        // A non-Success value or Success with null data both count as no data and keep the pulse
        // going.
        val data = if (value is NetworkResult.Success) value.data as ArrayList<TabInfo>? else null
        if (data == null) {
            startLoadingViewAnimation()
        } else {
            showChannelsData(data)
        }
    }

}
