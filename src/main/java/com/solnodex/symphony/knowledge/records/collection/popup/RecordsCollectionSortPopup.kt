/*
 * Shows a popup of sort options anchored to a view, marking the option whose code equals
 * selectedId with a check icon and brand-colored title. setupAndShow rebuilds every row from the
 * given list and then shows the window. A tap on any row closes the popup, but the optional
 * callback runs only for an unselected option. Every dismissal also tears the popup down.
 */
package com.solnodex.symphony.knowledge.records.collection.popup

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.solnodex.common.base.enableProximityAnimation
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.common.ui.R as UiR
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterSortItem
import com.solnodex.symphony.widget.RoundedLinearLayout
import razerdp.basepopup.BasePopupWindow
import splitties.resources.color

class RecordsCollectionSortPopup(
    fragment: Fragment,
    private val onSortItemClick: ((RecordFilterSortItem) -> Unit)? = null,
) : BasePopupWindow(fragment) {

    init {
        setContentView(R.layout.popup_records_collection_sort)
    }

    override fun onDismiss() {
        super.onDismiss()
        // onDestroy follows every dismissal, so the popup is torn down rather than kept for a
        // later show.
        onDestroy()
    }

    fun setupAndShow(data: List<RecordFilterSortItem>, selectedId: Int?, anchorView: View) {
        val contentContainer = contentView.findViewById<RoundedLinearLayout>(R.id.container)
        // Rows from an earlier call are removed first, so calling again does not stack duplicate
        // options.
        contentContainer.removeAllViews()

        data.forEach { item ->
            val view = LayoutInflater.from(contentContainer.context)
                .inflate(R.layout.item_records_collection_sort, contentContainer, false) as LinearLayout
            view.onClickWithDebounce {
                dismiss()
                // Tapping the already selected option only closes the popup. When selectedId is
                // null, no code matches it, so every option reaches the callback.
                if (item.code != selectedId) {
                    onSortItemClick?.invoke(item)
                }
            }
            val checkedView = view.findViewById<ImageView>(R.id.checked)
            // Selection is matched by code, so items sharing the selected code are all checked and
            // colored.
            checkedView.isVisible = item.code == selectedId

            val titleView = view.findViewById<TextView>(R.id.title)
            titleView.text = item.desc
            titleView.setTextColor(
                titleView.context.color(
                    if (item.code == selectedId) UiR.color.dyna_brand1
                    else UiR.color.dyna_primary
                )
            )

            contentContainer.addView(view)
        }

        enableProximityAnimation()

        showPopupWindow(anchorView)
    }
}
