/*
 * Lists the known speakers in a RecyclerView, marks the selected one, and lets the user pick a
 * speaker or open setup to add another. SpeakerManager drives the list from three sources. Its
 * list LiveData sets the adapter's rows, its info-update flow replaces them, and its
 * current-speaker flow moves the selection mark. bindSpeakerItem reads the currentSpeaker field,
 * so that field must be set before rows are refreshed. A row tap goes through onSpeakerClick,
 * which toggles or changes the selection in SpeakerManager.
 */
package com.solnodex.symphony.device.manage

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.tool.extensions.executeWithMinimumDuration
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.utils.SpeakerNameFormatUtil
import com.solnodex.symphony.databinding.ActivitySpeakerManageBinding
import com.solnodex.symphony.databinding.ItemSpeakerBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated("废弃，使用SpeakerFindingResultFragment替代")
class SpeakerManageActivity:Hilt_SpeakerManageActivity<ActivitySpeakerManageBinding>() {

    @Inject
    lateinit var speakerManger: SpeakerManager

    private val viewModel : SpeakerFindingViewModel by viewModels()
    /**
     * Local copy of the selected speaker, read by bindSpeakerItem to decide which row shows the
     * checkbox.
     */
    private var currentSpeaker : Speaker? = null

    private val adapter = SimpleBindingAdapter<ItemSpeakerBinding, Speaker>(
        vbClazz = ItemSpeakerBinding::class.java,
        data = emptyList(),
        viewInitCallback = ::onItemViewCreated,
        viewBindCallback = ::bindSpeakerItem
    )

    override fun initView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            adapter = this@SpeakerManageActivity.adapter
        }
        binding.addNewSpeaker.onClickWithDebounce(onClick = ::onAddSpeakerClick)

        // 监听当前选中的扬声器变化
        lifecycleScope.launch {
            speakerManger.currentSpeakerStateFlow.collect { new ->
                val old = currentSpeaker
                currentSpeaker = new
                // Assign first, then refresh both the previous and the new row so the mark moves.
                // A null old or new value is dropped, so on the first emission only one row is
                // refreshed.
                adapter.notifyItemChanged(*listOfNotNull(old, new).toTypedArray())
            }
        }
        // 监听扬声器列表变化
        speakerManger.speakerListLiveData.observe(this@SpeakerManageActivity, ::onSpeakerListChanged)
        // 监听扬声器信息变化
        lifecycleScope.launch {
            speakerManger.speakerInfoUpdateFlow.collect {
                withContext(Dispatchers.Main) {
                    adapter.replaceData(it)
                }
            }
        }

        viewModel.speakerData
    }

    private fun onAddSpeakerClick(v : View) {
        SpeakerSetupActivity.startToAddSpeaker(this)
    }

    override fun initData() {
    }

    private fun onItemViewCreated(v : ItemSpeakerBinding) {

    }

    private fun bindSpeakerItem(binding : ItemSpeakerBinding, item : Speaker, position: Int) {
        // Rows are matched by uuid, not by object identity. INVISIBLE keeps the checkbox's space,
        // so row layout does not shift when the selection changes.
        binding.checkbox.visibility = if (currentSpeaker?.uuid == item.uuid) View.VISIBLE else View.INVISIBLE
        // Falls back to the default drawable when the speaker has no controller or its image value
        // is null.
        val imageRes = speakerManger.getSpeakerController(item)?.speakerImageRes?.value?: R.drawable.ic_speaker_codi
        binding.image.setImageResourceDebounce(imageRes)
        binding.name.text = SpeakerNameFormatUtil.formatSpeakerName(item.name)
        val modelName = item.model.toModelString().uppercase()
        binding.model.text = modelName
        // The status line is hidden when the playing info is null or empty.
        binding.playStatus.visibility = if (item.currentPlayingInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.playStatus.text = item.currentPlayingInfo
        binding.root.onClickWithDebounce {
            onSpeakerClick(item)
        }

    }

    private fun onSpeakerListChanged(list : List<Speaker>) {
        adapter.setData(list)
    }

    private fun onSpeakerClick(speaker: Speaker) {
        // The selection is read at tap time, before the coroutine starts.
        val old = speakerManger.currentSpeakerStateFlow.value
        lifecycleScope.launch {
            // Tapping the already-selected speaker unselects it and keeps the screen open. A
            // speaker with an empty uuid never counts as already selected.
            if (old?.uuid?.isNotEmpty() == true && old.uuid == speaker.uuid) {
                speakerManger.unselectSpeaker(speaker)
                return@launch
            }
            showLoading(true)
            // Selection runs inside executeWithMinimumDuration(500) while the loading indicator is
            // shown. The screen then closes after a new speaker is chosen.
            executeWithMinimumDuration(500) {
                speakerManger.selectSpeaker(speaker)
            }
            hideLoading()
            withContext(Dispatchers.Main) {
                finish()
            }
        }
    }

}
