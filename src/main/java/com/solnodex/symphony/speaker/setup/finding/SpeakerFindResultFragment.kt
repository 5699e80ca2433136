/*
 * Shows the speakers found during speaker setup as a list and lets the user switch to one of them
 * or start adding a new one. Speaker lists and Wi-Fi state come from a view model shared across
 * the setup navigation graph, while selection changes and per-speaker info updates come from
 * SpeakerManager flows. currentSpeaker mirrors the manager's selected speaker so row binding can
 * draw the checkmark. Selecting, going back or losing Wi-Fi all leave this screen, either through
 * finish or by navigating elsewhere.
 */
package com.solnodex.symphony.speaker.setup.finding

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.base.BaseActivity
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.executeWithMinimumDuration
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.lib.permission.PermissionResult
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.utils.SpeakerNameFormatUtil
import com.solnodex.symphony.databinding.FragmentSpeakerFindResultBinding
import com.solnodex.symphony.databinding.ItemSpeakerBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import unnamed.SpeakerFindDirections

@AndroidEntryPoint
class SpeakerFindResultFragment : Hilt_SpeakerFindResultFragment<FragmentSpeakerFindResultBinding>() {
    private var currentSpeaker: Speaker? = null
    @Inject
    lateinit var speakerManger: SpeakerManager

    /**
     * Scoped to the setup navigation graph's back stack entry, so other destinations in that graph
     * see the same instance and its data.
     */
    private val viewModel by hiltNavGraphViewModels<SpeakerFindingViewModel>(R.id.speaker_setup_navigation)

    private fun addNewSpeakerClicked() {
        AppTrackEvent.AddSpeakerClicked.track()
        // Adding a speaker needs fine location; without it the request flow runs first and
        // onPermissionResult continues from there.
        if (SymphonyPermissions.isGranted(requireContext(), SymphonyPermission.LocationFine)) {
            jumpToAddNewSpeaker()
        } else {
            requestPermission()
        }
    }

    private fun onBackPressed(callback: OnBackPressedCallback) {
        finish()
    }

    private fun onAddSpeakerClick(view: View) {
        addNewSpeakerClicked()
    }

    /**
     * The selection is read before launching, so the comparison uses the state at click time.
     * Tapping the already-selected speaker unselects it and stays on this screen. A null current
     * speaker, an empty uuid or a different uuid falls through to selection, loading and finish.
     */
    private fun onSpeakerClick(speaker: Speaker) {
        // Selected speaker at the moment of the click
        val current = speakerManger.currentSpeakerStateFlow.value as Speaker?
        viewLifecycleScope.launch {
            current?.apply {
                if (uuid.isNullOrEmpty()) {
                    return@apply
                }
                if (uuid == speaker.uuid) {
                    speakerManger.unselectSpeaker(speaker)
                    return@launch
                }
            }
            (activity as? BaseActivity)?.showLoading(true)
            AppTrackEvent.SelectSpeaker(SpeakerModel.CODI).track()
            // Keeps the loading indicator up for at least 500 ms even when selectSpeaker returns
            // sooner.
            executeWithMinimumDuration(500) {
                speakerManger.selectSpeaker(speaker)
            }
            (activity as? BaseActivity)?.hideLoading()
            finish()
        }
    }

    private fun bindSpeakerItem(binding: ItemSpeakerBinding, speaker: Speaker, position: Int) {
        // The checkmark shows only on the row whose uuid matches currentSpeaker, which the
        // selection collector in initView keeps current.
        binding.checkbox.isInvisible = currentSpeaker?.uuid != speaker.uuid
        val speakerController = speakerManger.getSpeakerController(speaker)
        // Live controller values win. The stored name and the default drawable are used when there
        // is no controller or no value yet.
        val speakerName = speakerController?.speakerName?.value ?: speaker.name
        binding.name.text = SpeakerNameFormatUtil.formatSpeakerName(speakerName)
        binding.model.text = speaker.model.toModelString().uppercase()
        val imageRes = speakerController?.speakerImageRes?.value ?: R.drawable.ic_speaker_codi
        binding.image.setImageResourceDebounce(imageRes)

        // currentPlayingInfo is filled in onSpeakerListChanged. A null or empty title hides the
        // status line.
        binding.playStatus.isGone = speaker.currentPlayingInfo.isNullOrEmpty()
        binding.playStatus.text = speaker.currentPlayingInfo
        binding.root.onClickWithDebounce {
            onSpeakerClick(speaker)
        }
    }

    private fun jumpToAddNewSpeaker() {
        // Exceptions from navigate are printed and ignored. An example is calling it after this
        // destination is no longer current, so repeated triggers don't crash.
        try {
            findNavController().navigate(SpeakerFindDirections.toSearchSpeakerWifi())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onWifiStateChanged(isConnected: Boolean) {
        // Only a disconnect acts; a true value is ignored.
        if (!isConnected) {
            try {
                findNavController().navigate(SpeakerFindDirections.toSpeakerNoWifiTips())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onSpeakerListChanged(adapter: SimpleBindingAdapter<ItemSpeakerBinding, Speaker>, speakers: List<Speaker>) {
        // Speakers at this one fixed address are dropped before display.
        val list = speakers.filterNot {
            it.ip == "192.168.255.249"
        }
        // When nothing is left after filtering, the screen navigates back to the finding step and
        // the adapter keeps its old data.
        if (list.isEmpty()) {
            try {
                findNavController().navigate(SpeakerFindDirections.toSpeakerFinding())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Writes the controller's current music title onto each Speaker object, so bindSpeakerItem
        // can read it when the row is bound.
        list.forEach {
            val speakerController = speakerManger.getSpeakerController(it)
            it.currentPlayingInfo = speakerController?.playMetadata?.value?.musicTitle
        }
        adapter.setData(list)
    }

    override fun initData() {
        viewModel.wifiState.observe(viewLifecycleOwner) {
            onWifiStateChanged(it)
        }
    }

    override fun initView(binding: FragmentSpeakerFindResultBinding) {
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
        }
        val adapter = SimpleBindingAdapter(
            ItemSpeakerBinding::class.java,
            emptyList(),
            viewBindCallback = ::bindSpeakerItem
        )
        binding.recyclerView.adapter = adapter

        binding.addNewSpeaker.onClickWithDebounce {
            onAddSpeakerClick(it)
        }

        //监听扬声器切换
        viewLifecycleScope.launch {
            speakerManger.currentSpeakerStateFlow.collect { speaker ->
                val list = listOfNotNull(currentSpeaker,speaker).toTypedArray()
                currentSpeaker = speaker
                adapter.notifyItemChanged(*list)
            }
        }

        binding.titleBar.setBackClick {
            onBackClick(it)
        }

        // 监听物理返回键
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, true) {
            onBackPressed(this)
        }

        // 监听扬声器列表数据
        viewModel.speakerData.observe(viewLifecycleOwner) {
            onSpeakerListChanged(adapter,it)
        }

        // 监听扬声器信息更新
        viewLifecycleScope.launch {
            speakerManger.speakerInfoUpdateFlow.collect { speaker ->
                DynaLog.d("speakerColor, speaker list updated. ${speaker}")
                // Adapter changes are made on the main thread whatever dispatcher the flow emits
                // on.
                withContext(Dispatchers.Main) {
                    adapter.replaceData(speaker)
                }
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPermissionResult(result: PermissionResult) {
        // An empty denied list means everything was granted. Otherwise a toast is shown and system
        // settings open for the denied permissions, with no retry here.
        if (result.denied.isEmpty()) {
            jumpToAddNewSpeaker()
        } else {
            DynaToast.show("请手动授予精确定位权限")
            SymphonyPermissions.startSettingsActivity(requireActivity(), result.denied)
        }
    }

    private fun requestPermission() {
        SymphonyPermissions.request(this, listOf(SymphonyPermission.LocationFine)) {
            onPermissionResult(it)
        }
    }
}
