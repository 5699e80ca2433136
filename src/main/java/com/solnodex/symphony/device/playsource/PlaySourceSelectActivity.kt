/*
 * Lets the user pick the current speaker's input source from a list of every SpeakerInputSource
 * entry. initView fills the adapter and collects the controller's playSource flow. Each emitted
 * value is stored in currentSelectInputSource, and the whole list is redrawn so the checkmark
 * follows it. Tapping a row calls selectInputSource, which collects the setPlaySource result flow.
 * The list changes only when playSource emits. When there is no current speaker controller, the
 * safe calls skip both flows.
 */
package com.solnodex.symphony.device.playsource

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.databinding.ActivityPlaySourceSelectBinding
import com.solnodex.symphony.databinding.ItemPlaySourceBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PlaySourceSelectActivity : Hilt_PlaySourceSelectActivity<ActivityPlaySourceSelectBinding>() {
    private val adapter =  SimpleBindingAdapter(
        ItemPlaySourceBinding::class.java,
        emptyList<SpeakerInputSource>(),
    ) { binding: ItemPlaySourceBinding, source: SpeakerInputSource, position: Int ->
        binding.divider.visibility = if (position != 0) View.VISIBLE else View.GONE
        binding.name.text = source.desc
        // Before playSource first emits, the selection is null, so no row shows a checkmark.
        binding.checkmark.visibility = if (currentSelectInputSource == source) View.VISIBLE else View.GONE
        // The S810 row is disabled only while BLUETOOTH is the current source. For example, if the
        // current source is BLUETOOTH, S810 is disabled; with any other current source, or with
        // null, every row stays enabled.
        binding.name.isEnabled = source != SpeakerInputSource.S810 || currentSelectInputSource != SpeakerInputSource.BLUETOOTH
        binding.name.onClickWithDebounce {
            selectInputSource(source)
        }
    }
    @Inject
    lateinit var speakerManager: SpeakerManager
    /**
     * Written only by the playSource collector and read by the row binder on each bind.
     */
    private var currentSelectInputSource: SpeakerInputSource? = null
    override fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        adapter.setData(SpeakerInputSource.entries)
        lifecycleScope.launch {
            // Collection lasts as long as lifecycleScope. notifyDataSetChanged rebinds every row
            // because one change can move the checkmark and switch the S810 enabled state
            // together.
            speakerManager.currentSpeakerController?.playSource?.collect {
                currentSelectInputSource = it
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun selectInputSource(inputSource: SpeakerInputSource) {
        lifecycleScope.launch {
            // Each tap starts a separate collection of the result flow in lifecycleScope.
            speakerManager.currentSpeakerController?.setPlaySource(inputSource)?.collect { result ->
                when (result) {
                    // Loading emissions are ignored, and no progress is shown.
                    SpeakerResult.Loading -> {

                    }
                    else -> {
                        // The alert appears only for a Failure while BLUETOOTH is being selected.
                        // Other failures and successes show nothing.
                        if (result is SpeakerResult.Failure) {
                            if (inputSource == SpeakerInputSource.BLUETOOTH) {
                                DynaDialogHelper.createAlertDialog("", "您的音箱没有连接任何蓝牙设备",onConfirm = {})
                                    .show(supportFragmentManager, javaClass.name)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData() {

    }
}
