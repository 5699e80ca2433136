/*
 * Paged RecyclerView adapter for user search results, where each row shows an avatar, the name
 * with the search keyword coloured, an optional badge, like and follower counts, and one
 * follow-state button. DiffUtil matches rows by user id and compares contents with SearchUser
 * equality. The listener supplies the current keyword at bind time and receives row and follow
 * clicks. After a follow toggle, the caller can use notifyUser to patch the loaded item in place
 * and rebind just that row.
 */
package com.solnodex.symphony.search.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchUser
import com.solnodex.symphony.databinding.ItemSearchUserBinding
import com.solnodex.symphony.follow.FollowStatus
import com.solnodex.symphony.search.viewmodel.SearchUserListViewModel
import splitties.init.appCtx

class SearchUserAdapter(private val listener: OnArtistItemListener) : PagingDataAdapter<SearchUser, SearchUserAdapter.AlbumViewHolder>(
    object : DiffUtil.ItemCallback<SearchUser>() {
        override fun areItemsTheSame(oldItem: SearchUser, newItem: SearchUser): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SearchUser, newItem: SearchUser): Boolean {
            return oldItem == newItem
        }
    }
) {

    @Suppress("SameParameterValue")
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        val spannableString = SpannableString(text)
        val temp = text.ifEmpty {
            return spannableString
        }
        val searchable = keyword.ifEmpty {
            return spannableString
        }

        // Both strings are lowercased one char at a time, which keeps each length unchanged, so
        // match indices in the lowercased text line up with the original text and the keyword
        // length gives the span end.
        val lowerCaseText = temp.map { it.lowercaseChar() }.joinToString("")
        val lowerCaseKeyword = searchable.map { it.lowercaseChar() }.joinToString("")

        // Colour every case-insensitive occurrence of the keyword
        var startIndex = 0
        while (true) {
            // For example, text "Banana" with keyword "an" matches at 1 (span 1..3), then at 3
            // (span 3..5), then returns -1. Resuming from endIndex means overlapping matches are
            // not coloured.
            startIndex = lowerCaseText.indexOf(lowerCaseKeyword, startIndex)
            if (startIndex == -1) break
            val endIndex = startIndex + keyword.length
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(appCtx, com.solnodex.common.ui.R.color.dyna_brand1)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            startIndex = endIndex
        }

        return spannableString
    }

    // Only an item already loaded in the current snapshot is updated, and when the id is not found
    // the call does nothing. The item is changed in place: relationStatus is taken from the state
    // and followerCount is moved by one. notifyItemChanged then rebinds the row, so bind reads the
    // new values.
    fun notifyUser(state: SearchUserListViewModel.ToggleFollow, isFollow: Boolean) {
        val targetUser = snapshot().items.firstOrNull { it.id == state.userId } ?: return
        val index = snapshot().items.indexOf(targetUser)
        if (index >= 0) {
            if (isFollow) {
                targetUser.relationStatus = state.relationStatus
                targetUser.followerCount = targetUser.followerCount.default() + 1
            } else {
                targetUser.relationStatus = state.relationStatus
                targetUser.followerCount = targetUser.followerCount.default() - 1
            }
            this.notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(ItemSearchUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // Null items, which are paging placeholders, are not bound.
        holder.bind(getItem(position) ?: return)
    }

    inner class AlbumViewHolder(val binding: ItemSearchUserBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(user: SearchUser) {
            binding.cover.load(user.pic) {
                placeholder(R.drawable.icon_user_header)
                error(R.drawable.icon_user_header)
            }
            binding.storeOwnerTag.isVisible = user.storeOwnerStatus == 1

            val title = user.name?.trim().orEmpty()

            // The keyword is read from the listener on every bind, so a rebound row is highlighted
            // with the latest search.
            binding.title.text = getHighlightedText(title, listener.getLastSearchKeyword().orEmpty())
            binding.title.post {
                binding.title.requestLayout()
            }
            // Only the first worn badge is shown, and the badge is hidden when that badge has no
            // icon URL.
            if (!user.wearBadges?.firstOrNull()?.iconUrl.isNullOrEmpty()) {
                binding.badge.isVisible = true
                binding.badge.load(user.wearBadges?.firstOrNull()?.iconUrl)
            } else {
                binding.badge.isVisible = false
            }

            val likeCount = user.likeCount.default().toFormattedNumberString()
            binding.likeCount.text = "获赞${likeCount}"

            val followerCount = user.followerCount.default().toFormattedNumberString()
            binding.followerCount.text = "粉丝$followerCount"

            // The same non-empty action URI check also decides below whether a row tap is
            // forwarded.
            binding.action.isVisible = user.action?.uri.isNullOrEmpty().not()

            // A null relationStatus is passed to FollowStatus.fromValue as -1.
            val followStatus = FollowStatus.fromValue(user.relationStatus.default(-1))

            val isSelf = user.id == AccountProfileProvider.getUserIdString()

            // At most one of the four buttons is visible, the one matching the status. All of them
            // are hidden on the user's own row, and also when the status matches none of the four.
            binding.noRelation.isVisible = (followStatus == FollowStatus.Follow && isSelf.not())
            binding.follow.isVisible = (followStatus == FollowStatus.Followed && isSelf.not())
            binding.unFollow.isVisible = (followStatus == FollowStatus.FollowBack && isSelf.not())
            binding.togetherFollow.isVisible = (followStatus == FollowStatus.MutualFollow && isSelf.not())

            fun follow(view: View) {
                // All four buttons report the same callback, leaving the listener to decide the
                // action from the user's status. adapterPosition is read at click time, not at
                // bind time.
                listener.onFollowClick(user, adapterPosition)
            }
            binding.noRelation.onClickWithDebounce(bindTouchAlpha = true) { follow(it) }
            binding.follow.onClickWithDebounce(bindTouchAlpha = true) { follow(it) }
            binding.unFollow.onClickWithDebounce(bindTouchAlpha = true) { follow(it) }
            binding.togetherFollow.onClickWithDebounce(bindTouchAlpha = true) { follow(it) }

            binding.root.onClickWithDebounce {
                if (!user.action?.uri.isNullOrEmpty()) {
                    listener.onItemClick(user, adapterPosition)
                }
            }
        }
    }

    interface OnArtistItemListener {
        fun onItemClick(user: SearchUser, position: Int)
        fun onFollowClick(user: SearchUser, position: Int)
        fun getLastSearchKeyword(): String?
    }
}
