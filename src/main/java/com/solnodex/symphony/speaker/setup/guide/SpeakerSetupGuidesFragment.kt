/*
 * Shows the connect-speaker guide as a list of pages that change only through the Next button and
 * the back key, never by swiping. currentItem tracks the page. setCurrentIndex scrolls to that
 * page, relabels the button, and enables the back callback only past the first page. Moving before
 * the first page or past the last pops back to the speaker Wi-Fi search screen.
 */
package com.solnodex.symphony.speaker.setup.guide

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentSpeakerSetupGuidesBinding
import com.solnodex.symphony.databinding.ItemSetupGuideBinding
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideBean
import com.solnodex.symphony.mine.help.guide.GuideHelper

class SpeakerSetupGuidesFragment : BaseViewBindingFragment<FragmentSpeakerSetupGuidesBinding>() {

    override fun initData() {

    }

    /**
     * Index of the page on screen. Callers change it before setCurrentIndex checks it, so it can
     * be left outside the list when the guide is exited.
     */
    private var currentItem = 0
    override fun initView(binding: FragmentSpeakerSetupGuidesBinding) {
        binding.titleBar.setCloseClick(::onCloseClick)

        binding.recyclerView.adapter = SimpleBindingAdapter(
            ItemSetupGuideBinding::class.java, emptyList(), null, null, ::bindGuideItem
        )
        // Swallow touches so pages only change through the buttons
        binding.recyclerView.setOnTouchListener(::consumeTouch)

        // back callback
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)

        binding.next.onClickWithDebounce(onClick = ::onNextClick)

        binding.titleBar.setCloseClick(::onConnectSpeakerClick)


        (binding.recyclerView.adapter as SimpleBindingAdapter<ItemSetupGuideBinding, AudioConfigGuideBean>)
            .setData(GuideHelper.getConnectGuideList())
    }

    private fun onCloseClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onConnectSpeakerClick(view: View) {
        jumpToConnectSpeaker()
    }

    /**
     * Starts disabled, so back on the first page reaches the normal handler. setCurrentIndex
     * enables it from page 1 on.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            currentItem--
            setCurrentIndex(currentItem)
        }
    }

    private fun consumeTouch(view: View, event: MotionEvent): Boolean = true

    private fun bindGuideItem(binding: ItemSetupGuideBinding, bean: AudioConfigGuideBean, i: Int) {
        binding.image.load(bean.res)
        // Drops the first two characters of the title; a title shorter than two characters throws
        // here.
        binding.title.text = bean.title.substring(2)
        binding.content.text = bean.content
        // Posted so the text is laid out before its line count is read. One line is centred; more
        // lines are start-aligned.
        binding.content.post {
            val lineCount = binding.content.layout.lineCount
            binding.content.gravity = if (lineCount == 1) {
                Gravity.CENTER
            } else Gravity.START
        }
    }

    private fun onNextClick(view: View) {
        setCurrentIndex(++currentItem)
    }

    private fun setCurrentIndex(index: Int) {
        // total is the last valid index. For example, 4 pages give 3: at index 3 the button shows
        // the finishing label, and the next press (index 4) leaves the guide. Without an adapter,
        // nothing happens.
        binding.recyclerView.adapter?.itemCount?.minus(1)?.let { total ->
            if (index < 0 || index > total) {
                jumpToConnectSpeaker()
                return
            }

            binding.recyclerView.smoothScrollToPosition(index)
            binding.next.text = if (index != total) "下一步" else "完成"
            backCallback.isEnabled = index > 0
        }
    }

    private fun jumpToConnectSpeaker() {
        findNavController().popBackStack(R.id.searchSpeakerWifiFragment, false)
    }
}
