package com.solnodex.symphony.mine.mine

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solnodex.symphony.mine.mine.liked.MineLikedFragment
import com.solnodex.symphony.mine.mine.publish.MinePublishFragment

/**
 * Pages of the user page: "发布" (published) and, on one's own page only, "赞过" (liked).
 * A null uid means the signed-in account; the pages get it blank and read the account at request time.
 */
class MineNotePagerAdapter(
    fragment: Fragment,
    private val uid: String?,
    private val isMineTab: Boolean,
    private val isOwner: Boolean,
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = if (isOwner) 2 else 1

    override fun createFragment(position: Int): Fragment {
        val userId = uid.orEmpty()
        return if (position == 0) {
            MinePublishFragment.getInstance(userId, isMineTab, isOwner)
        } else {
            MineLikedFragment.getInstance(userId, isMineTab, isOwner)
        }
    }
}
