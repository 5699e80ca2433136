/*
 * Shows a user's record wall as three horizontal rows, each holding up to LINE_NUM records, and
 * runs an edit mode where empty slots can be filled from a record picker and the result saved.
 * Records from MineViewModel's wall flow are split into rows by their sortNo and handed to one
 * RecordWallAdapter per row. Edits stay in the adapters until Save collects every row in order and
 * passes the list to RecordWallViewModel, while Cancel or Back reapplies the stored flow value.
 * The picker's target row and slot are kept in fields and in the saved state so the result can be
 * placed after the picker returns.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.databinding.FragmentRecordWallBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.mine.mine.MineRecordsWallViewModel
import com.solnodex.symphony.mine.mine.MineViewModel
import com.solnodex.symphony.mine.mine.recordwall.helper.CenterSnapHelper
import com.solnodex.symphony.mine.mine.recordwall.helper.TwoItemCenterSnapHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class RecordWallFragmentOld : Hilt_RecordWallFragmentOld<FragmentRecordWallBinding>() {
    
    /**
     * Fragment-scoped model that owns the edit-mode flag and the save call; the other two models
     * are shared with the activity.
     */
    private val viewModel: RecordWallViewModel by viewModels()
    private val mineViewModel: MineViewModel by activityViewModels()
    private val wallViewModel: MineRecordsWallViewModel by activityViewModels()

    /**
     * One adapter per row, in row order 0, 1, 2, so a list index here is also the row number used
     * by updateRecordsWall and the picker.
     */
    private val recordWallAdapters = arrayListOf<RecordWallAdapter>()
    private var titleStr = ""

    /**
     * Int.MAX_VALUE / 2 is 1073741823; rows start scrolled near this position rather than at 0.
     */
    private val midIndex = Int.MAX_VALUE / 2
    /**
     * Row and slot the open picker will fill; -1 means none has been chosen yet.
     */
    private var pickerAdapterIndex = -1
    private var pickerRecordIndex = -1
    companion object {
        const val LINE_NUM = 5
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult needs.
     */
    private val recordPickerLauncher = registerForActivityResult(
        StartFlutterActivityForResult(),
        ::onPickerResult
    )

    /**
     * Restores the picker target so a result that arrives after the fragment is recreated still
     * lands in the right slot.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            pickerAdapterIndex = it.getInt("pickerAdapterIndex", -1)
            pickerRecordIndex = it.getInt("pickerRecordIndex", -1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pickerAdapterIndex", pickerAdapterIndex)
        outState.putInt("pickerRecordIndex", pickerRecordIndex)
    }

    override fun initView(binding: FragmentRecordWallBinding) {
        initRecyclerViews()
        initEditButtons()
        observeData()

    }

    override fun initData() {

    }

    private fun initEditButtons() {
        binding.btnEdit.bindViewTouchAlpha()
        binding.btnEdit.onClickWithDebounce { 
            viewModel.toggleEditMode()
        }
        binding.btnCancel.bindViewTouchAlpha()
        binding.btnCancel.onClickWithDebounce { 
            closeEdit()
        }
        binding.btnSave.bindViewTouchAlpha()
        binding.btnSave.onClickWithDebounce { 
            val newRecords = arrayListOf<CollectionRecordEntity>()
            recordWallAdapters.forEach {
                newRecords.addAll(it.getCurrentRecords())
            }
            viewModel.updateWallRecords(newRecords, mineViewModel)
        }
        binding.icBack.bindViewTouchAlpha()
        binding.icBack.onClickWithDebounce { 
            wallViewModel.requestRecordsWallClose()
        }
    }

    private fun initRecyclerViews() {
        val recordRvs = arrayOf(binding.rvWallFirst, binding.rvWallSecond, binding.rvWallThird)
        binding.vBg.alpha = 1f
        recordWallAdapters.clear()

        // The adapter's position in this loop becomes its row number, which the click listener
        // below passes back with each click.
        recordRvs.forEachIndexed { index, rv ->
            val adapter = RecordWallAdapter(index, mineViewModel.isMyself)
            recordWallAdapters.add(adapter)
            rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)

            rv.adapter = adapter
            // The middle row uses a two-item snap helper and a smaller offset, so its items line
            // up between those of the outer rows.
            when(index) {
                1 -> {
                    TwoItemCenterSnapHelper().attachToRecyclerView(rv)
                    rv.post {
                        // 1073741823 % 5 is 3, so the base is 1073741820, a multiple of LINE_NUM,
                        // and the middle row starts at 1073741821. The scroll is posted so it runs
                        // after the RecyclerView has been laid out.
                        scrollToCenterBetweenItems(rv.layoutManager as LinearLayoutManager, midIndex - midIndex % LINE_NUM + 1);
                    }
                }
                else -> {
                    CenterSnapHelper().attachToRecyclerView(rv)
                    rv.post {
                        // Outer rows start at base + 2, 1073741822, the middle one of the five
                        // slots in the group.
                        scrollToCenter(rv.layoutManager as LinearLayoutManager, midIndex - midIndex % LINE_NUM+2);
                    }
                }
            }
            adapter.setOnItemClickListener { record, position -> onRecordItemClick(record, position, index) }
        }
    }

    private fun observeData() {
        // The callback is tied to the view lifecycle and stays disabled until the wall is reported
        // as showing, so Back reaches other handlers while the wall is hidden.
        val backPressedCallback = activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            onBackPressed(this)
        }
        backPressedCallback?.isEnabled = false

        wallViewModel.recordsWallShowStateFlow.onEach { isShow ->
                backPressedCallback?.isEnabled = isShow
            }.launchInFragment()

        mineViewModel.recordsWallStateFlow.onEach { records ->
                DynaLog.i("observ666eData: records:${records.map { it.sortNo }}")
                // Every emission replaces the adapters' data, which also drops any unsaved edits.
                updateRecordsWall(records)
            }.launchInFragment()

        viewModel.editMode.observe(viewLifecycleOwner) { isEditMode ->
            onEditModeChanged(isEditMode)
        }

        wallViewModel.recordsWallShowStateFlow.onEach { isShowing ->
                showTwoLevelAnim(isShowing)
            }.launchInFragment()

        mineViewModel.userInfoStateFlow.onEach { userInfo ->
                titleStr = "${userInfo.nickname}的唱片"
                binding.title.text = titleStr
                // The edit button is shown only when the profile is the current user's own.
                binding.btnEdit.isVisible = mineViewModel.isMyself
            }.launchInFragment()
    }

    private fun onEditModeChanged(isEditMode: Boolean) {
        binding.icBack.isVisible = !isEditMode
        binding.btnEdit.isVisible = !isEditMode
        binding.btnCancel.isVisible = isEditMode
        binding.btnSave.isVisible = isEditMode
        // The normal title comes from titleStr, which the user-info flow fills; before that emits
        // it is empty.
        binding.title.text = if (isEditMode) "编辑唱片墙" else titleStr
        for (it in recordWallAdapters) {
            it.setEditMode(isEditMode)
        }
    }

    private fun onRecordItemClick(
        data: CollectionRecordEntity?,
        adapterRecordIndex: Int,
        adapterIndex: Int
    ) {
        // Edit mode counts as off while the LiveData has no value yet.
        val isEditMode = viewModel.editMode.value ?: false
        if (isEditMode) {
            // In edit mode only empty slots open the picker; a click on a filled slot does nothing
            // here.
            if (data == null) {
                startRecordPicker(adapterIndex, adapterRecordIndex)
            }
            return
        }

        // Outside edit mode an empty slot opens the picker only for the owner's own wall, and a
        // filled slot goes to its action uri unless it is offline.
        if (data == null) {
            if (mineViewModel.isMyself) {
                startRecordPicker(adapterIndex, adapterRecordIndex)
            }
        } else {
            if (data.isOffline()) {
                DynaToast.show("该内容已失效，暂时无法查看")
                return
            }
            data.action?.uri?.let { uri ->
                NavigateRouterManager.navigate(requireActivity(), uri)
            }
        }
    }

    private fun startRecordPicker(adapterIndex: Int, adapterRecordIndex: Int) {
        pickerAdapterIndex = adapterIndex
        pickerRecordIndex = adapterRecordIndex
        // The ids of every record currently in all three rows, unsaved edits included, are passed
        // to the picker.
        val currentRecords = arrayListOf<CollectionRecordEntity>()
        recordWallAdapters.forEach {
            currentRecords.addAll(it.getCurrentRecords())
        }
        recordPickerLauncher.launch(FlutterActivityStartConfig.RecordSelectConfig(false, selectedIds = currentRecords.map { it.entityId ?: "" }))
    }

    private fun onPickerResult(result: Map<String, Any?>) {
        // Only the first picked record is used; an empty or unparsed result changes nothing.
        val record = FlutterActivityStartConfig.RecordSelectConfig.parseResult(result)?.firstOrNull()
        if (record != null) {
            recordWallAdapters[pickerAdapterIndex].setPickRecord(
                entityId = record.entityId,
                cover = record.cover,
                action = record.action,
                pickerRecordIndex = pickerRecordIndex,
                pickerAdapterIndex = pickerAdapterIndex,
            )
            // Picking a record from outside edit mode switches edit mode on, so the new record is
            // kept until Save or Cancel.
            if (viewModel.editMode.value != true) {
                viewModel.toggleEditMode()
            }
        }
    }

    private fun onBackPressed(onBackPressedCallback: OnBackPressedCallback) {
        val isEditMode = viewModel.editMode.value ?: false
        if (isEditMode) {
            closeEdit()
        } else {
            wallViewModel.requestRecordsWallClose()
        }
    }

    /**
     * toggleEditMode is used here as leaving edit mode; it is called only from paths where edit
     * mode is on.
     */
    private fun closeEdit() {
        viewModel.toggleEditMode()
        // 用户没保存，恢复未编辑前的数据
        updateRecordsWall(mineViewModel.recordsWallStateFlow.value)
    }

    /**
     * Row i keeps records whose sortNo is in i*5 until i*5+5: row 0 gets 0 to 4, row 1 gets 5 to
     * 9, row 2 gets 10 to 14. Records with sortNo 15 or more, or negative, appear in no row.
     */
    private fun updateRecordsWall(records: List<CollectionRecordEntity>) {
        recordWallAdapters.forEachIndexed { index, adapter ->
            val adapterRecords = records.filter {
                // records without a sort number belong to no row
                val sortNo = it.sortNo
                sortNo != null && sortNo in index * LINE_NUM until index * LINE_NUM + LINE_NUM
            }
            adapter.setData(adapterRecords)
        }
    }

    private fun scrollToCenter(layoutManager: LinearLayoutManager, position: Int) {
        // Offsets are in dp and converted to pixels: 108 dp for the outer rows here, 15 dp for the
        // middle row below.
        layoutManager.scrollToPositionWithOffset(position, 108.dp.toInt())
    }

    private fun scrollToCenterBetweenItems(layoutManager: LinearLayoutManager, position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 15.dp.toInt())
    }

    private fun scrollToCenterBetweenItemsPre(layoutManager: LinearLayoutManager, position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 77.dp.toInt())
    }

    private fun scrollToCenterPre(layoutManager: LinearLayoutManager, position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 139.dp.toInt())
    }

    /**
     * Makes the container visible and enabled, then fades it to full opacity after a 150 ms delay.
     */
    private fun showTwoLevelAnim(isShowing: Boolean) {
        val isShowFromLeftToRight = isShowing
        val toAnchor: ConstraintLayout = if (isShowFromLeftToRight) binding.fullscreenContainer else binding.fullscreenContainer
        (if (isShowFromLeftToRight) binding.fullscreenContainer else binding.fullscreenContainer)
            .apply {
                isEnabled = true
                isVisible = true
            }
            .animate()
            .alpha(1f)
            .setStartDelay(150)
            .start()
    }

    /**
     * Called from outside the fragment, possibly before or after the view exists, so it returns
     * when the binding is gone.
     */
    fun openMoving(canMovePercent: Float) {
        if (isBindingNull) {
            return
        }
        // Background opacity falls as the progress rises: a progress of 0.25 gives alpha 0.75, and
        // 1 makes it fully transparent.
        val scale = 1f - canMovePercent
        binding.vBg.alpha = scale
    }

}
