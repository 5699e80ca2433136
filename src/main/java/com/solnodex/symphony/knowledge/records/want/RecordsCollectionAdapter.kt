/*
 * Supplies ViewPager2 pages for record collection groups, one RecordsWantFragment per group, built
 * from pageId, the group id (0 when null), its name and its position. Page item ids come from the
 * group ids, so after updateData swaps the list the pager keeps fragments whose id is still
 * present and drops the rest.
 */
package com.solnodex.symphony.knowledge.records.want

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionGroupInfo

class RecordsCollectionAdapter(fragment: Fragment, private val pageId: String?) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
    private val data = mutableListOf<RecordsCollectionGroupInfo>()

    override fun getItemCount() = data.size
    override fun createFragment(position: Int): Fragment {
        return RecordsWantFragment.getInstance2(pageId, data[position].id ?: 0, getTitle(position), position)
    }

    /**
     * A null id, or a position past the end, gives 0L; containsItem maps null ids to 0L the same
     * way, so the two stay consistent.
     */
    override fun getItemId(position: Int) = getTabId(position)?.toLong() ?: 0L

    override fun containsItem(itemId: Long): Boolean = data.firstOrNull { (it.id?.toLong() ?: 0L) == itemId } != null

    fun getTitle(position: Int) = data[position].name
    fun getTabCount(position: Int) = data[position].count?.toString()
    /**
     * getOrNull returns null for an out-of-range position, whereas getTitle and getTabCount throw.
     */
    fun getTabId(position: Int) = data.getOrNull(position)?.id
    fun updateData(newData: List<RecordsCollectionGroupInfo>) {
        // 数据结构无变化时不刷新数据
        if (isSameStructure(newData)) {
            return
        }
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Compares position by position, so the same groups in a new order count as a change and
     * trigger a full refresh.
     */
    private fun isSameStructure(newData: List<RecordsCollectionGroupInfo>): Boolean {
        if (data.size != newData.size) {
            return false
        }

        for (index in data.indices) {
            val old = data[index]
            val new = newData[index]
            if (old.id != new.id || old.name != new.name || old.count != new.count) {
                return false
            }
        }
        return true
    }
}
