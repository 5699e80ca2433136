/*
 * Shows an anchored list of record-collection groups, each with its name and count, plus an edit
 * entry. setupAndShow fills a RecyclerView from a StateFlow and re-binds and re-measures the list
 * on every emission, so it stays within the space below the anchor. Tapping a group passes its
 * index to onItemClick and closes the popup; edit calls editCallback and closes. Dismissal
 * disposes the Compose content in listContainer, then runs the base handling and onDestroy.
 */
package com.solnodex.symphony.knowledge.records.collection.popup

import android.view.Gravity
import android.view.View

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnodex.common.base.ProximityPopupWindow
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.tool.device.ScreenUtils
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionGroupInfo
import com.solnodex.symphony.databinding.ItemRecordsCollectionGroupSelectBinding

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import razerdp.basepopup.BasePopupWindow

class RecordsCollectionGroupSelectPopup(
    fragment: Fragment,
    private val editCallback: () -> Unit,
) : ProximityPopupWindow(fragment) {

    init {
        setContentView(R.layout.popup_records_collection_group_select)
    }

    /**
     * Caps the list height from the anchor's window position. Example in dp: a screen of 800,
     * anchor bottom at 100 and nav bar of 56 give available 800-100-10=690 and max
     * 690-56-20-62=552. Ten rows of 62 need 620, so the height becomes 552, while eight rows (496)
     * leave the layout height as it is.
     */
    private fun setupRecyclerViewHeight(
        recyclerView: RecyclerView,
        itemSize: Int,
        anchorView: View,
    ) {
        val position = IntArray(2)
        anchorView.getLocationInWindow(position)
        // position[1] is the anchor's top in window coordinates, so adding its height gives the
        // anchor's bottom edge.
        val availableHeight = ScreenUtils.screenHeight - (position[1] + anchorView.height) - getDpInt(
            10
        )
        val maxHeight = availableHeight - recyclerView.context.resources.getDimensionPixelOffset(
            R.dimen.bottom_navigation_bar_height
        ) - getDpInt(20) - getDpInt(62)

        // Each row is taken as 62dp tall, and the height is changed only when the rows would
        // exceed maxHeight.
        if (itemSize * getDpInt(62) > maxHeight) {
            recyclerView.layoutParams.apply {
                height = maxHeight
                recyclerView.layoutParams = this
            }
        }
    }

    override fun onDismiss() {
        contentView.findViewById<ComposeView>(R.id.listContainer).disposeComposition()
        super.onDismiss()
        onDestroy()
    }

    fun setupAndShow(
        anchorView: View,
        dataFlow: StateFlow<List<RecordsCollectionGroupInfo>>,
        onItemClick: (index: Int) -> Unit,
    ) {
        //bind data
        contentView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            val bindingAdapter = SimpleBindingAdapter<ItemRecordsCollectionGroupSelectBinding, RecordsCollectionGroupInfo>(
                ItemRecordsCollectionGroupSelectBinding::class.java,
                emptyList(),
                null,
                null,
            ) { binding, item, index ->
                //bind view
                binding.title.text = item.name
                // A null count is shown as 0.
                binding.count.text = (item.count ?: 0).toString()
                binding.root.onClickWithDebounce {
                    // The index is handed out before dismiss, so onItemClick runs while the popup
                    // is still showing.
                    onItemClick(index)
                    dismiss()
                }
            }
            adapter = bindingAdapter
            // A StateFlow delivers its current value to a new collector, so the list is filled as
            // soon as collection starts.
            dataFlow.onEach {
                bindingAdapter.setData(it)
                setupRecyclerViewHeight(this@apply, it.size, anchorView)
            }.launchIn(lifecycleScope)
        }
        //bind edit
        contentView.findViewById<View>(R.id.edit).onClickWithDebounce {
            this@RecordsCollectionGroupSelectPopup.onEditClicked(it)
        }

        //set popup style
        setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
        setPopupGravity(Gravity.RIGHT or Gravity.BOTTOM)
        setOffsetX(getDpInt(-5))
        setOffsetY(getDpInt(4))
        //show
        showPopupWindow(anchorView)
    }

    private companion object {
        //编辑按钮
        private fun RecordsCollectionGroupSelectPopup.onEditClicked(view: View) {
            editCallback()
            dismiss()
        }
    }
}
