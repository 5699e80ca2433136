/*
 * Builds one ViewPager2 page per tab entry, choosing the fragment class from the layout template
 * of the first card on that tab's page. The card model is handed to the fragment through its
 * arguments, and the page count follows the tab list's size.
 */
package com.solnodex.symphony.channels.main.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment
import com.solnodex.symphony.channels.models.BaseModelFragment
import com.solnodex.symphony.channels.radio.ui.RadioModelFragment
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel

class ChannelsPagerAdapter(fragment: Fragment, private var mainTabResult: List<TabInfo>) :
    FragmentStateAdapter(fragment) {
    private fun inflateBinding(page : Page): Fragment {
        // The page must have a non-null card list whose first element is a UIModel, or this line
        // throws.
        val uiModel = page.cards!![0] as UIModel
        // Unknown layout templates fall back to the radio fragment
        val fragment = when (uiModel.layoutTpl) {
            "recommend3" -> RadioModelFragment()
            "classification" -> ClassificationModelFragment()
            else -> RadioModelFragment()
        }
        // Passing the model as arguments lets the system recreate the fragment with the same data.
        fragment.arguments = BaseModelFragment.generateBundle(uiModel)
        return fragment
    }

    override fun createFragment(position: Int): Fragment {
        // Throws if this tab's page is null.
        return inflateBinding(mainTabResult[position].page!!)
    }

    override fun getItemCount(): Int {
        return mainTabResult.size
    }
}
