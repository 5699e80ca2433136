/*
 * Builds and restyles TabLayout tabs that show a title and an optional count in a view inflated
 * from custom_tab_item. setupCustomTab installs that view. updateTabCount and setTabSelectedState
 * work only on a tab's existing custom view, and each call finds tab_item and tab_item_num again
 * by id. A selected tab takes the dyna_primary color and an unselected one takes dyna_tertiary, on
 * both texts, along with a named typography style.
 */
package com.solnodex.symphony.mine.mine

import android.view.LayoutInflater
import android.view.View
import com.solnodex.common.ui.R as CommonR
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.symphony.R
import com.google.android.material.tabs.TabLayout
import splitties.init.appCtx

class TabLayoutHelper {
    companion object {

        /**
         * These are style names passed to setDynaTextStyle. The small pair is the default for both
         * setup and reselection.
         */
        const val tabMediumSelected = "tabMediumSelected"
        const val tabMediumUnselected = "tabMediumUnselected"
        const val tabSmallSelected = "tabSmallSelected"
        const val tabSmallUnselected = "tabSmallUnselected"

        /**
         * set tab text style
         */
        fun setupCustomTab(
            tab: TabLayout.Tab,
            title: String,
            count: String,
            isSelected: Boolean = false,
            tabSelectedStyle: String = tabSmallSelected,
            tabUnSelectedStyle: String = tabSmallUnselected,
            isShowNum: Boolean = true
        ) {
            // The view is inflated with a null parent, so the root's XML layout attributes are not
            // applied here. Each call builds a new view that replaces any earlier custom view.
            val customView: View =
                LayoutInflater.from(tab.view.context).inflate(
                    R.layout.custom_tab_item,
                    null
                )

            val tabTextView: DynaTextView = customView.findViewById(R.id.tab_item)
            val tabSubtitleTextView: DynaTextView = customView.findViewById(R.id.tab_item_num)

            tabTextView.text = title
            tabSubtitleTextView.text = count
            // GONE hides the count without keeping its space. Neither updateTabCount nor
            // setTabSelectedState makes it visible again.
            tabSubtitleTextView.visibility = if (isShowNum) View.VISIBLE else View.GONE
            // This applies the same styling as setTabSelectedState, so the tab starts out matching
            // its selection.
            if (isSelected) {
                tabTextView.setDynaTextStyle(tabSelectedStyle)
                val primary = appCtx.resources.getColor(CommonR.color.dyna_primary)
                tabTextView.setTextColor(primary)
                tabSubtitleTextView.setTextColor(primary)
            } else {
                tabTextView.setDynaTextStyle(tabUnSelectedStyle)
                val tertiary = appCtx.resources.getColor(CommonR.color.dyna_tertiary)
                tabTextView.setTextColor(tertiary)
                tabSubtitleTextView.setTextColor(tertiary)

            }
            tab.customView = customView

        }

        /**
         * update the count shown on the tab
         */
        fun updateTabCount(tab: TabLayout.Tab?, count: String) {
            // The safe calls make this a no-op when the tab is null, has no custom view, or has no
            // tab_item_num.
            val tabSubtitleTextView = tab?.customView?.findViewById<DynaTextView>(
                R.id.tab_item_num
            )
            tabSubtitleTextView?.text = count
        }

        /**
         * set tab status, occurred with tab selected
         */
        fun setTabSelectedState(
            tab: TabLayout.Tab,
            isSelected: Boolean,
            tabSelectedStyle: String = tabSmallSelected,
            tabUnSelectedStyle: String = tabSmallUnselected
        ) {
            // Tabs without a custom view are left as they are. Callers that passed other styles to
            // setupCustomTab must pass the same names here, or the tab falls back to the small
            // styles.
            val customView: View = tab.customView ?: return
            val tabTextView: DynaTextView = customView.findViewById(R.id.tab_item)
            val numTextView = customView.findViewById<DynaTextView>(
                R.id.tab_item_num
            )

            // Only the style and the colors change here. The title, the count and the count's
            // visibility stay as setup left them.
            if (isSelected) {
                tabTextView.setDynaTextStyle(tabSelectedStyle)
                val primary = appCtx.resources.getColor(CommonR.color.dyna_primary)
                tabTextView.setTextColor(primary)
                numTextView.setTextColor(primary)
            } else {
                tabTextView.setDynaTextStyle(tabUnSelectedStyle)
                val tertiary = appCtx.resources.getColor(CommonR.color.dyna_tertiary)
                tabTextView.setTextColor(tertiary)
                numTextView.setTextColor(tertiary)
            }
        }
    }
}
