package com.solnodex.symphony.mine.mine.recordwall

import android.content.ClipData
import android.graphics.Rect
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallSticker
import com.solnodex.symphony.databinding.FragmentRecordWallNewBinding
import com.solnodex.symphony.databinding.ItemRecordWallGridBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.mine.mine.MineRecordsWallViewModel
import com.solnodex.symphony.mine.mine.MineViewModel
import com.solnodex.symphony.mine.mine.recordwall.drag.FixedPositionDragShadowBuilder
import com.solnodex.symphony.navigate.NavigateRouterManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

/**
 * The record wall in the profile header: a grid of WALL_SIZE slots filled by sortNo, opened by the
 * two-level pull of MineFragment. On one's own wall a long press starts editing: a record is
 * dragged onto another slot to swap, or onto the delete area to remove it; empty slots open the
 * record picker. The sticker entry shows one's received stickers or gives a sticker to the owner.
 * The slot and edit logic follows RecordWallFragmentOld.
 */
@AndroidEntryPoint
class RecordWallFragment : Hilt_RecordWallFragment<FragmentRecordWallNewBinding>() {

    val viewModel: RecordWallViewModel by viewModels()
    private val mineViewModel: MineViewModel by activityViewModels()
    val wallViewModel: MineRecordsWallViewModel by activityViewModels()

    private val cells = arrayListOf<ItemRecordWallGridBinding>()

    /**
     * The wall as shown, one entry per slot; edits change this array until they are saved.
     */
    private val slotRecords = arrayOfNulls<CollectionRecordEntity>(WALL_SIZE)
    private var titleStr = ""
    private var pickerSlotIndex = -1

    companion object {
        const val LINE_NUM = 5
        const val WALL_SIZE = LINE_NUM * 3

        /**
         * How far the wall is moved up while collapsed: the part above the record grid. Measured
         * on the first layout of the wall.
         */
        var topRecordsOffsetAll = 0f
    }

    private val recordPickerLauncher = registerForActivityResult(
        StartFlutterActivityForResult(),
        ::onPickerResult
    )

    override fun initView(binding: FragmentRecordWallNewBinding) {
        initGrid(binding)
        updateTitleBar(false)
        binding.wallAction.onClickWithDebounce { onStickerEntryClick() }
        binding.wallGridAnchor.post {
            if (!isBindingNull) topRecordsOffsetAll = binding.wallGridAnchor.top.toFloat()
        }
        SwipeUpListener(this, requireActivity())
        observeData()
    }

    override fun initData() {
    }

    private fun initGrid(binding: FragmentRecordWallNewBinding) {
        binding.gridLayout.columnCount = LINE_NUM
        cells.clear()
        for (index in 0 until WALL_SIZE) {
            val cell = ItemRecordWallGridBinding.inflate(LayoutInflater.from(requireContext()), binding.gridLayout, false)
            binding.gridLayout.addView(cell.root)
            cells.add(cell)
            cell.root.onClickWithDebounce { onSlotClick(index) }
            cell.root.setOnLongClickListener { onSlotLongClick(index, it) }
            cell.root.setOnDragListener { _, event -> onSlotDrag(index, event) }
        }
        binding.deleteLayout.setOnDragListener { _, event -> onDeleteAreaDrag(event) }
    }

    private fun observeData() {
        // Enabled only while the wall is shown, so back presses reach other handlers otherwise.
        val backPressedCallback = activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            onBackPressed()
        }
        backPressedCallback?.isEnabled = false
        wallViewModel.recordsWallShowStateFlow
            .onEach(BackPressedEnabledCollector(backPressedCallback)::emit)
            .launchInFragment()

        mineViewModel.recordsWallStateFlow.onEach { records ->
            // Unsaved edits are kept until they are saved or cancelled.
            if (viewModel.editMode.value != true) updateRecordsWall(records)
        }.launchInFragment()

        viewModel.editMode.observe(viewLifecycleOwner) { isEditMode -> onEditModeChanged(isEditMode) }

        mineViewModel.userInfoStateFlow.onEach { userInfo ->
            titleStr = "${userInfo.nickname.orEmpty()}的唱片"
            if (viewModel.editMode.value != true) binding.titleName.text = titleStr
            updateTitleBar(viewModel.editMode.value == true)
            updateStickerEntry()
            if (userInfo.uid != null) viewModel.refreshStickerSummary(mineViewModel)
        }.launchInFragment()

        viewModel.stickerSummaryStateFlow.onEach { summary ->
            binding.wallActionSticker.isVisible = summary?.lastGiftSticker?.imageUrl != null
            binding.wallActionSticker.load(summary?.lastGiftSticker?.imageUrl)
        }.launchInFragment()
    }

    private fun updateRecordsWall(records: List<CollectionRecordEntity>) {
        slotRecords.fill(null)
        records.forEach { record ->
            // Records without a sort number, or outside the wall, belong to no slot.
            val sortNo = record.sortNo ?: return@forEach
            if (sortNo in 0 until WALL_SIZE) slotRecords[sortNo] = record
        }
        bindAllSlots()
    }

    private fun bindAllSlots() {
        if (isBindingNull) return
        cells.forEachIndexed { index, cell -> bindSlot(cell, slotRecords[index]) }
    }

    private fun bindSlot(cell: ItemRecordWallGridBinding, record: CollectionRecordEntity?) {
        cell.shadowImage.setImageResource(
            if (mineViewModel.isMyself) R.drawable.ic_record_wall_item_cover else R.drawable.ic_record_wall_item_cover_other
        )
        cell.addAlum.isVisible = record == null && mineViewModel.isMyself
        cell.cardView.isVisible = record != null
        when {
            record == null -> cell.coverImage.setImageDrawable(null)
            record.isOffline() -> cell.coverImage.load(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            else -> cell.coverImage.load(record.cover) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }
        }
    }

    private fun onEditModeChanged(isEditMode: Boolean) {
        binding.titleName.text = if (isEditMode) "编辑唱片墙" else titleStr
        binding.wallEditDesc.isVisible = isEditMode
        binding.wallDesc.isVisible = !isEditMode
        binding.deleteLayout.isVisible = isEditMode
        updateTitleBar(isEditMode)
        updateStickerEntry()
    }

    private fun updateTitleBar(isEditMode: Boolean) {
        val titleBar = binding.titleBar
        if (isEditMode) {
            titleBar.setLeftSlot1(TextElement("取消", onClick = { closeEdit() }))
            titleBar.setRightSlot1(TextElement("保存", onClick = { saveEdit() }))
        } else {
            titleBar.setLeftSlot1(IconElement.back(onClick = { wallViewModel.requestRecordsWallClose() }))
            titleBar.setRightSlot1(
                if (mineViewModel.isMyself) TextElement("编辑", onClick = { viewModel.toggleEditMode() }) else null
            )
        }
    }

    /**
     * Own wall: the received stickers, where the page enables that entry. Other walls: giving a
     * sticker. Hidden while editing.
     */
    private fun updateStickerEntry() {
        val isMyself = mineViewModel.isMyself
        binding.wallAction.isVisible = viewModel.editMode.value != true &&
            (!isMyself || mineViewModel.showsOwnerStickerEntry)
        binding.wallActionText.text = if (isMyself) "我的贴纸" else "送Ta贴纸"
    }

    private fun onStickerEntryClick() {
        if (mineViewModel.isMyself) {
            viewModel.loadReceivedStickers(mineViewModel) { stickers ->
                if (!isAdded) return@loadReceivedStickers
                RecordWallStickerBottomSheet.showMine(childFragmentManager, stickers, OpenStickerSendersFromMineRef(this))
            }
        } else {
            openGiftPanel()
        }
    }

    private fun openGiftPanel(defaultStickerId: Long? = null) {
        viewModel.loadGiftPanel(mineViewModel, defaultStickerId) { panel ->
            if (!isAdded || panel == null) return@loadGiftPanel
            RecordWallStickerBottomSheet.showGift(
                childFragmentManager,
                panel,
                OpenStickerSendersFromGiftRef(this),
            ) { sticker, _ -> giftSticker(sticker) }
        }
    }

    private fun giftSticker(sticker: RecordWallSticker) {
        val stickerId = sticker.stickerId ?: return
        viewModel.giftSticker(mineViewModel, stickerId) {
            if (isAdded) RecordWallStickerBottomSheet.showSuccess(childFragmentManager, sticker)
        }
    }

    /**
     * Shows who gave the sticker; on another user's wall the sheet also offers to give one.
     */
    fun openStickerSenders(sticker: RecordWallSticker, rect: Rect?) {
        val stickerId = sticker.stickerId ?: return
        viewModel.loadStickerSenders(mineViewModel, stickerId, onComplete = { senders ->
            if (!isAdded) return@loadStickerSenders
            RecordWallStickerBottomSheet.showSenders(
                childFragmentManager,
                sticker,
                senders,
                mineViewModel.isMyself,
                rect,
                onChooseStickerClick = if (mineViewModel.isMyself) null else { chosen, _ -> openGiftPanel(chosen.stickerId) },
                onLoadMore = { pageNo, onLoaded, onFailed ->
                    viewModel.loadStickerSenders(mineViewModel, stickerId, pageNo, onComplete = onLoaded, onError = onFailed)
                },
            )
        })
    }

    private fun onSlotClick(index: Int) {
        val record = slotRecords[index]
        // In edit mode only empty slots react, by opening the picker.
        if (viewModel.editMode.value == true) {
            if (record == null) startRecordPicker(index)
            return
        }
        if (record == null) {
            // Empty slots are only fillable on the user's own wall.
            if (mineViewModel.isMyself) startRecordPicker(index)
            return
        }
        if (record.isOffline()) {
            DynaToast.show("该内容已失效，暂时无法查看")
            return
        }
        record.action?.uri?.let { uri -> NavigateRouterManager.navigate(requireActivity(), uri) }
    }

    /**
     * A long press on a record of one's own wall starts editing and drags the record.
     */
    private fun onSlotLongClick(index: Int, view: View): Boolean {
        if (!mineViewModel.isMyself || slotRecords[index] == null) return false
        if (viewModel.editMode.value != true) viewModel.toggleEditMode()
        val shadow = FixedPositionDragShadowBuilder(view, view.width / 2f, view.height / 2f, 1.1f)
        view.startDragAndDrop(ClipData.newPlainText("slot", index.toString()), shadow, index, 0)
        return true
    }

    private fun onSlotDrag(index: Int, event: DragEvent): Boolean {
        val from = event.localState as? Int ?: return false
        if (event.action == DragEvent.ACTION_DROP && from != index) {
            val moved = slotRecords[from]
            slotRecords[from] = slotRecords[index]
            slotRecords[index] = moved
            bindAllSlots()
        }
        return true
    }

    private fun onDeleteAreaDrag(event: DragEvent): Boolean {
        val from = event.localState as? Int ?: return false
        when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED -> highlightDeleteArea(true)
            DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED -> highlightDeleteArea(false)
            DragEvent.ACTION_DROP -> {
                slotRecords[from] = null
                bindAllSlots()
            }
        }
        return true
    }

    private fun highlightDeleteArea(highlight: Boolean) {
        val scale = if (highlight) 1.2f else 1f
        binding.ivDelete.animate().scaleX(scale).scaleY(scale)
            .setListener(DeleteToHighlightAnimListener(highlight, this))
            .start()
    }

    private fun startRecordPicker(slotIndex: Int) {
        // Read by onPickerResult, since the result arrives asynchronously.
        pickerSlotIndex = slotIndex
        recordPickerLauncher.launch(
            FlutterActivityStartConfig.RecordSelectConfig(
                isFromRecordsWall = true,
                selectedIds = slotRecords.mapNotNull { it?.entityId },
                singleSelect = true,
            )
        )
    }

    private fun onPickerResult(result: Map<String, Any?>) {
        val record = FlutterActivityStartConfig.RecordSelectConfig.parseResult(result)?.firstOrNull() ?: return
        if (pickerSlotIndex !in 0 until WALL_SIZE) return
        slotRecords[pickerSlotIndex] =
            CollectionRecordEntity(record.entityId, record.cover, record.title, record.action, sortNo = pickerSlotIndex)
        // Picking outside edit mode switches it on, so the change can be saved or cancelled.
        if (viewModel.editMode.value != true) viewModel.toggleEditMode()
        bindAllSlots()
    }

    private fun saveEdit() {
        val records = slotRecords.mapIndexedNotNull { index, record -> record?.copy(sortNo = index) }
        viewModel.updateWallRecords(records, mineViewModel)
    }

    /**
     * Leaves edit mode and restores the last saved wall.
     */
    private fun closeEdit() {
        if (viewModel.editMode.value == true) viewModel.toggleEditMode()
        updateRecordsWall(mineViewModel.recordsWallStateFlow.value)
    }

    /**
     * Back first leaves edit mode, discarding changes, and closes the wall only when not editing.
     */
    private fun onBackPressed() {
        if (viewModel.editMode.value == true) {
            closeEdit()
        } else {
            wallViewModel.requestRecordsWallClose()
        }
    }

    /**
     * 0 is the open wall, 1 the collapsed one; the wall's own chrome fades out while collapsing.
     */
    fun openMoving(canMovePercent: Float) {
        if (isBindingNull) return
        val alpha = 1f - canMovePercent
        binding.titleBar.alpha = alpha
        binding.titleName.alpha = alpha
        binding.wallDesc.alpha = alpha
        binding.wallAction.alpha = alpha
    }

    /**
     * The profile background under the wall follows the pull: displayedOffset px of viewportHeight.
     */
    fun applyProfileBackgroundMovingOffset(displayedOffset: Int, viewportHeight: Int) {
        if (isBindingNull) return
        binding.vProfileBg.translationY = displayedOffset.coerceIn(0, viewportHeight.coerceAtLeast(0)).toFloat()
    }

    /**
     * Bottom edge of the wall's profile background on screen, null without a view.
     */
    fun profileBackgroundBottomOnScreen(): Int? {
        if (isBindingNull) return null
        val location = IntArray(2)
        binding.vProfileBg.getLocationOnScreen(location)
        return location[1] + binding.vProfileBg.height
    }

    fun resetToCollapsedPosition() {
        if (isBindingNull) return
        closeEdit()
        binding.wallScroll.scrollTo(0, 0)
        openMoving(1f)
    }
}
