/*
 * Adapts a paged list of favorited record boxes into rows, plus an optional footer row appended
 * after the paged data. Every position lookup goes through getRelItem, which returns null for the
 * footer and for unloaded placeholders, so loops can run over itemCount safely. In edit mode a row
 * tap flips the item's checked flag in place. It then republishes the check-all state and the
 * checked count through two StateFlows and rebinds the row with a payload. Outside edit mode the
 * tap goes to the two callbacks. updateFooterState inserts or removes the footer from load state,
 * and the comparator uses changeFlag and index to force or narrow rebinds after a diff.
 */
package com.solnodex.symphony.mine.records

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBinding
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxItem
import com.solnodex.symphony.databinding.ItemPlayHistoryPlaylistEmptyBinding
import com.solnodex.symphony.databinding.ItemRecommendFooterBinding
import com.solnodex.symphony.databinding.ItemRecordBoxFavoriteListBinding
import com.solnodex.symphony.databinding.LayoutRecordBoxOfflineBinding
import com.solnodex.symphony.mine.records.entity.CheckableData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 喜欢的录音盒子列表-适配器
 */
internal class RecordBoxFavoritesAdapter(
    private val contentClickTrackCallback: (index: Int, itemData: CollectRecordBoxItem) -> Unit,
    private val itemClickCallback: (index: Int, itemData: CollectRecordBoxItem) -> Unit,
    private val offlineClickCallback: () -> Unit,
) : PagingDataAdapter<CheckableData<CollectRecordBoxItem>, ViewHolder>(CollectRecordBoxComparator) {
    /**
     * item payload，组装不同的数据
     */
    enum class Payloads {
        /**
         * Only UPDATE_CHECK_STATUS changes a row's views in BoxItemViewHolder.bind; any other
         * non-empty payload returns without touching the row.
         */
        UPDATE_CHECK_STATUS,
        UPDATE_PLAYING_STATUS,
        UPDATE_INDEX,
    }

    /**
     * 列表是否处于编辑状态
     */
    private var isEditMode = false

    /**
     * 底部是否展示
     */
    private var showFooter = false


    /**
     * Set by updateCheckStatus; with no loaded items it becomes true, because the scan starts from
     * true and nothing clears it.
     */
    private val _checkAllFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val checkAllFlow = _checkAllFlow.asStateFlow()

    /**
     * Number of loaded items whose checked flag is set, recomputed after every check change.
     */
    private val _totalCheckedFlow: MutableStateFlow<Int> = MutableStateFlow(0)

    val totalCheckedFlow: StateFlow<Int> = _totalCheckedFlow.asStateFlow()

    /**
     * Chooses the footer layout: empty gives the plain footer type, anything else gives the
     * offline footer showing this text.
     */
    var offlineTip: String = ""

    /**
     * 切换 checked 状态
     */
    @MainThread
    private fun toggleItemCheckStatus(
        index: Int,
        data: CheckableData<CollectRecordBoxItem>
    ) {
        // The item is mutated inside the paged snapshot, so no new list is submitted and the diff
        // never sees this; the row must be notified by hand below.
        data.checked = !data.checked

        // Recomputed before the notify so flow collectors and the rebound row agree on the new
        // state.
        updateCheckStatus()

        notifyItemChanged(index, Payloads.UPDATE_CHECK_STATUS)
    }

    /**
     * Scans every position, skipping the footer and placeholders; for example, 3 loaded items with
     * 2 checked publish checkAll false and total 2.
     */
    private fun updateCheckStatus() {
        var isCheckAll = true
        var checkTotal = 0

        for (i in 0 until itemCount) {
            val relItem = getRelItem(i) ?: continue
            if (!relItem.checked) isCheckAll = false
            if (relItem.checked) checkTotal++
        }

        _checkAllFlow.value = isCheckAll
        _totalCheckedFlow.value = checkTotal
    }

    /**
     * Results keep adapter order, and unloaded placeholders are left out.
     */
    fun getCheckedData(): List<CollectRecordBoxItem> {
        val checkedData = mutableListOf<CollectRecordBoxItem>()
        for (i in 0 until itemCount) {
            val data = getRelItem(i) ?: continue
            if (data.checked) {
                checkedData.add(data.data)
            }
        }
        return checkedData
    }

    /**
     * 获取数据数量 + 1个底部 item
     */
    override fun getItemCount(): Int {
        // With 10 paged items and the footer shown this returns 11.
        return super.getItemCount() + if (showFooter) 1 else 0
    }

    /**
     * 获取当前不同数据类型的 item
     *
     * -1 -> 空 data
     *  2 -> normal data
     */
    override fun getItemViewType(position: Int): Int {
        // 动态型底部布局返回相应的 item 类型值
        return if (position == itemCount - 1 && showFooter) {
            // The footer is always the last position; with 10 items plus footer, position 10 gets
            // Int.MAX_VALUE or Int.MAX_VALUE - 1 depending on offlineTip.
            if (offlineTip.isEmpty()) {
                Int.MAX_VALUE // 底部布局 item 类型 + 返回正数
            } else {
                Int.MAX_VALUE - 1 // 离线列表停止加载布局
            }
        } else if (getItem(position) == null) {
            // 空 data
            -1
        } else {
            // A loaded item; these two values match the companion constants TYPE_NORMAL and
            // TYPE_EMPTY.
            2
        }
    }

    /**
     * 通过指定位置（考虑到 footer item） 获取 item 元素数据
     */
    fun getRelItem(position: Int): CheckableData<CollectRecordBoxItem>? {
        // 如果存在动态尾部 item，判断末尾 item 位置
        if (showFooter && position == itemCount - 1) {
            // The footer position lies one past the paged data, which holds itemCount - 1 entries
            // while the footer shows.
            return null
        }
        // getItem returns null for a not-yet-loaded placeholder and also tells Paging which
        // position was accessed.
        return getItem(position)
    }


    /**
     * Stops at the first loaded item, so it is false both for an empty list and for a list of only
     * placeholders.
     */
    fun hasNotNullItem() : Boolean {
        for (pos in 0 until itemCount) {
            val i = getRelItem(pos)
            if (i != null) {
                return true
            }
        }
        return false
    }

    /**
     * CheckableData 的 itemData 可能有变化
     */
    fun markPositionMaybeChanged(isRefresh: Boolean = false) {
        // A stamp of 2 makes areItemsTheSame return false for each stamped old item, so the next
        // diff treats it as replaced. A stamp of 1 makes areContentsTheSame fail whenever the new
        // item's flag differs.
        val changeFlag = if (isRefresh) {
            2
        } else 1
        for (pos in 0 until itemCount) {
            getRelItem(pos)?.changeFlag = changeFlag
        }
    }

    /**
     * 更新 [CheckableData.index] 序号值
     */
    fun notifyItemIndexChanged(index: Int) {
        // The comparator emits the same payload on its own when only the index changes between old
        // and new items.
        notifyItemChanged(index, Payloads.UPDATE_INDEX)
    }

    /**
     * Empty on purpose: RecyclerView binds through the payload overload below, which also handles
     * full binds with an empty payload list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // no impl
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder is BoxItemViewHolder) {
            val data = getRelItem(position)
            // The last data row hides its divider; with 5 items plus footer, itemCount is 6, so
            // row 4 is last.
            val relativeLastPos = if (showFooter) itemCount - 2 else itemCount - 1
            holder.bind(data, position == relativeLastPos, payloads)
        }
        if (holder is FooterOfflineViewHolder) {
            holder.bind()
        }
    }

    /**
     * item View 创建
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View types map back to the values from getItemViewType: the two footers first, then -1
        // for placeholders, and everything else as a box row.
        if (viewType == Int.MAX_VALUE) {
            val binding = ItemRecommendFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return FooterViewHolder(binding)
        }
        if (viewType == Int.MAX_VALUE - 1) {
            val binding = LayoutRecordBoxOfflineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return FooterOfflineViewHolder(binding)
        }
        if (viewType == -1) {
            val binding = ItemPlayHistoryPlaylistEmptyBinding.inflate(
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                parent, false,
            )
            return EmptyViewHolder(binding)
        } else {
            val binding = ItemRecordBoxFavoriteListBinding.inflate(
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                parent, false,
            )
            val holder = BoxItemViewHolder(binding)
            // Listeners are attached once per holder, not per bind, so the click handler must
            // resolve its position at click time.
            holder.initListeners()
            return holder
        }
    }

    class EmptyViewHolder(
        binding: ViewBinding
    ) : ViewHolder(binding.root)

    /**
     * 列表项 view holder
     */
    inner class BoxItemViewHolder(private val binding: ItemRecordBoxFavoriteListBinding) : ViewHolder(binding.root) {
        /**
         * 更新 checked 状态
         */
        private fun updateCheckStatus(data: CheckableData<CollectRecordBoxItem>?) {
            // The checkmark and the arrow swap places, so exactly one of them shows per mode.
            binding.checkmark.isVisible = isEditMode
            binding.arrow.isVisible = !isEditMode

            if (isEditMode) {
                binding.checkmark.setImageResourceDebounce(
                    if (data?.checked == true) R.drawable.ic_records_list_checked else R.drawable.ic_records_list_unchecked
                )
            }
        }

        /**
         * 绑定数据，更新控件状态
         */
        fun bind(
            data: CheckableData<CollectRecordBoxItem>?,
            last: Boolean,
            payloads: List<Any>
        ) {
            val item = data?.data

            // A payload bind only refreshes the checkmark, leaving the title, covers and blur
            // untouched.
            if (payloads.isNotEmpty()) {
                // payloads 只更新 check-status
                if (payloads.contains(Payloads.UPDATE_CHECK_STATUS)) {
                    updateCheckStatus(data)
                }
                return
            }

            // 显示选中状态
            updateCheckStatus(data)

            // 隐藏底部分隔线
            binding.divider.isVisible = !last

            binding.title.text = item?.title
            binding.subtitle.text = item?.authorNickname

            // The first cover feeds all four image views; an empty or null cover list passes null
            // to load.
            val cover = item?.coverList?.firstOrNull()
            binding.cover.load(cover) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }
            binding.cover2.load(cover) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }
            binding.cover3.load(cover) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }
            binding.cover4.load(cover) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }

            // The three blur layers are set up again on every full bind with radius 20f, blurring
            // against the row's root view.
            binding.blurCover2.setupWith(binding.root).setBlurRadius(20f).setBlurAutoUpdate(true)
            binding.blurCover3.setupWith(binding.root).setBlurRadius(20f).setBlurAutoUpdate(true)
            binding.blurCover4.setupWith(binding.root).setBlurRadius(20f).setBlurAutoUpdate(true)
        }

        fun initListeners() {
            binding.root.onClickWithDebounce { view ->
                val idx = bindingAdapterPosition
                // NO_POSITION occurs while the row is being removed or an adapter update is
                // pending, so the click is dropped.
                if (idx == RecyclerView.NO_POSITION) return@onClickWithDebounce
                val data = getRelItem(idx) ?: return@onClickWithDebounce

                // Edit mode only toggles selection; otherwise the tracking callback runs before
                // the item callback, both with the same index and item.
                if (isEditMode) {
                    toggleItemCheckStatus(idx, data)
                } else {
                    contentClickTrackCallback.invoke(idx, data.data)
                    itemClickCallback.invoke(idx, data.data)
                }
            }
        }
    }

    /**
     * 底部更多 view holder
     */
    class FooterViewHolder(binding: ItemRecommendFooterBinding) : ViewHolder(binding.root) {

    }

    /**
     * 离线底部
     */
    inner class FooterOfflineViewHolder(private val binding: LayoutRecordBoxOfflineBinding) : ViewHolder(binding.root) {

        fun bind() {
            // Padding is given in dp and converted to pixels; the tip's click listener is replaced
            // on each bind, so only the latest one fires.
            binding.root.updatePadding(
                top = 20.getDpInt()
            )
            binding.tvTip.text = offlineTip
            binding.tvTipClick.onClickWithDebounce {
                offlineClickCallback.invoke()
            }
        }
    }

    object CollectRecordBoxComparator : DiffUtil.ItemCallback<CheckableData<CollectRecordBoxItem>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<CollectRecordBoxItem>,
            newItem: CheckableData<CollectRecordBoxItem>
        ): Boolean {
            // An old item stamped 2 by markPositionMaybeChanged never matches, forcing a
            // remove-and-insert instead of a rebind.
            if (oldItem.changeFlag == 2) {
                return false
            }
            // Id is unique.
            return oldItem.data.entityId == newItem.data.entityId
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<CollectRecordBoxItem>,
            newItem: CheckableData<CollectRecordBoxItem>
        ): Boolean {
            // A different changeFlag or index counts as changed content even when the underlying
            // item is the same.
            return oldItem.data.entityId == newItem.data.entityId
                    && oldItem.changeFlag == newItem.changeFlag
                    && oldItem.index == newItem.index
        }

        override fun getChangePayload(
            oldItem: CheckableData<CollectRecordBoxItem>,
            newItem: CheckableData<CollectRecordBoxItem>
        ): Any? {
            // When only the index differs, the narrow UPDATE_INDEX payload is returned; any other
            // change falls back to the default payload and a full rebind.
            return if (oldItem.data.entityId == newItem.data.entityId
                && oldItem.changeFlag == newItem.changeFlag
                && oldItem.index != newItem.index) {
                // 这里区分一个，针对 index 显示的变化
                Payloads.UPDATE_INDEX
            } else super.getChangePayload(oldItem, newItem)
        }
    }

    /**
     * Switching modes rebinds every row with the check payload, so the checkmark and arrow swap;
     * the rebind runs on the next layout pass, after the flags below are cleared.
     */
    fun setEditMode(isEditMode: Boolean) {
        if (this.isEditMode == isEditMode) return
        this.isEditMode = isEditMode
        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_CHECK_STATUS)

        // 切换编辑状态时，清空所有已选状态
        for (i in 0 until itemCount) {
            getRelItem(i)?.checked = false
        }
        updateCheckStatus()
    }

    /**
     * Inverts from the published state: with 2 of 3 checked, checkAll is false, so all three
     * become checked; with all checked, all become unchecked.
     */
    fun toggleCheckAll() {
        val isCheckAll = checkAllFlow.value
        for (i in 0 until itemCount) {
            getRelItem(i)?.checked = !isCheckAll
        }

        updateCheckStatus()

        notifyItemRangeChanged(0, itemCount, Payloads.UPDATE_CHECK_STATUS)
    }


    /**
     * 更新底部布局状态
     */
    fun updateFooterState(
        loadState: LoadState,
        canShow: Boolean,
    ) {
        // 正常数据加载完毕
        val showFooter = loadState is LoadState.NotLoading &&
                loadState.endOfPaginationReached && super.getItemCount() > 0  && canShow

        // Only a change of state notifies. Showing flips the flag first, so itemCount - 1 is the
        // new footer slot (10 items: insert at 10). Hiding flips it first too, so itemCount is the
        // old footer slot (remove at 10).
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter

            if (showFooter) {
                notifyItemInserted(itemCount - 1)
            } else {
                notifyItemRemoved(itemCount)
            }
        }
    }

    /**
     * These constants hold the same values that getItemViewType and onCreateViewHolder write as
     * literals.
     */
    private companion object {
        private const val TYPE_NORMAL = 2
        private const val TYPE_EMPTY = -1
    }
}
