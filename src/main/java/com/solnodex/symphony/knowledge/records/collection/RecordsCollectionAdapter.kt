package com.solnodex.symphony.knowledge.records.collection

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionGroupInfo

internal class RecordsCollectionAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    private val data = ArrayList<RecordsCollectionGroupInfo>()

    private fun isSameStructure(newData: List<RecordsCollectionGroupInfo>): Boolean =
        data.size == newData.size &&
                data.indices.all { index ->
                    data[index].id == newData[index].id &&
                            data[index].name == newData[index].name &&
                            data[index].count == newData[index].count
                }

    /**
     * Uses the same Int-to-Long id mapping as getItemId, so FragmentStateAdapter keeps a page's
     * fragment only while its group id is still present. Ids are read as unsigned, so the all-records
     * group (-1) does not become RecyclerView.NO_ID.
     */
    override fun containsItem(itemId: Long) = data.any { (it.id?.toUInt()?.toLong() ?: 0L) == itemId }

    override fun createFragment(position: Int) =
        RecordsCollectionListFragment.getInstance(
            id = data[position].id ?: 0,
            title = getTitle(position),
            position = position,
        )

    fun getTabId(position: Int): Int? = data.getOrNull(position)?.id

    override fun getItemCount() = data.size

    override fun getItemId(position: Int) = getTabId(position)?.toUInt()?.toLong() ?: 0L

    fun getTabCount(position: Int) = data[position].count?.toString()

    fun getTitle(position: Int) = data[position].name

    fun updateData(newData: List<RecordsCollectionGroupInfo>) {
        // Only an identical id, name and count at every index skips the refresh, so the same
        // groups in a new order still rebuild the pages.
        if (isSameStructure(newData)) return // 结构完全相同则不刷新
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
