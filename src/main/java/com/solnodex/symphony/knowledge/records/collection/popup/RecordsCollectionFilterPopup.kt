/*
 * Shows an anchored menu with sort, filter and edit entries whose labels, visibility and enabled
 * state come entirely from constructor arguments. setupAndShow binds those values once, wires each
 * entry to its callback and shows the popup. Every handler calls its callback first and then
 * dismisses, and each dismissal also runs onDestroy.
 */
package com.solnodex.symphony.knowledge.records.collection.popup

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solnodex.common.base.ProximityPopupWindow
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R

import razerdp.basepopup.BasePopupWindow

import splitties.init.appCtx

class RecordsCollectionFilterPopup(
    fragment: Fragment,
    private val sortDec: String = "",
    private val filterCount: Int = 0,
    private val showSort: Boolean = true,
    private val showFilter: Boolean = false,
    private val editEnable: Boolean = true,
    private val sortCallback: () -> Unit,
    private val filterCallback: () -> Unit,
    private val editCallback: () -> Unit,
) : ProximityPopupWindow(fragment) {

    init {
        setContentView(R.layout.popup_records_collection_filter)
    }

    override fun onDismiss() {
        super.onDismiss()
        onDestroy()
    }

    fun setupAndShow(anchorView: View) {
        //bind sort
        contentView.findViewById<View>(R.id.sort).apply {
            onClickWithDebounce { this@RecordsCollectionFilterPopup.onSortClicked(it) }
            // tvSort is found through the popup's content view and shows sortDec as given, which
            // is empty by default.
            contentView.findViewById<TextView>(R.id.tvSort).text = sortDec
            visibility = if (showSort) View.VISIBLE else View.GONE
        }

        //bind filter
        contentView.findViewById<View>(R.id.filter).apply {
            onClickWithDebounce { this@RecordsCollectionFilterPopup.onFilterClicked(it) }
            // A filterCount of 3 fills the formatted string resource with 3; zero or a negative
            // count leaves the label empty.
            contentView.findViewById<TextView>(R.id.tvFilter).text =
                if (filterCount > 0) appCtx.getString(R.string.records_collection_filter_dec, filterCount) else ""
            // The filter entry is hidden by default, since showFilter defaults to false while
            // showSort defaults to true.
            visibility = if (showFilter) View.VISIBLE else View.GONE
        }

        //bind edit
        contentView.findViewById<View>(R.id.edit).apply {
            onClickWithDebounce { this@RecordsCollectionFilterPopup.onEditClicked(it) }
            isEnabled = editEnable
            // A disabled edit entry is dimmed to 30% opacity; the click listener above is attached
            // either way.
            alpha = if (editEnable) 1f else 0.3f
        }

        //set popup style
        setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
        setPopupGravity(Gravity.RIGHT or Gravity.BOTTOM)
        // Shifts the popup 20dp left and 4dp down from its right/bottom anchored position.
        setOffsetX(getDpInt(-20))
        setOffsetY(getDpInt(4))
        //show
        showPopupWindow(anchorView)
    }

    private companion object {
        //排序按钮
        private fun RecordsCollectionFilterPopup.onSortClicked(view: View) {
            sortCallback()
            dismiss()
        }

        //筛选按钮
        private fun RecordsCollectionFilterPopup.onFilterClicked(view: View) {
            filterCallback()
            dismiss()
        }

        //编辑按钮
        private fun RecordsCollectionFilterPopup.onEditClicked(view: View) {
            editCallback()
            dismiss()
        }
    }
}
