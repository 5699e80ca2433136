/*
 * Renders related artists in a RecyclerView. setData replaces the whole list and redraws it,
 * onBindViewHolder tells each row whether it is the last one, and tapping a row passes its
 * RelateArtist to the callback given at construction.
 */
package com.solnodex.symphony.pagecontainer.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.getDp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.common.data.solnodex.bean.video.details.RelateArtist
import com.solnodex.symphony.databinding.ItemVideoDetailArtistBinding

class VideoDetailArtistAdapter(
    private val onArtistClick: (RelateArtist) -> Unit
) : RecyclerView.Adapter<VideoDetailArtistAdapter.ViewHolder>() {

    /**
     * setData copies the given elements into this list, so later changes to the caller's list do
     * not show until setData is called again.
     */
    private val items = ArrayList<RelateArtist>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The last row is flagged so bind can drop its bottom margin; with 3 items, only position
        // 2 gets isLast true.
        holder.bind(items[position], position == itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVideoDetailArtistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun setData(data: List<RelateArtist>) {
        items.clear()
        items.addAll(data)
        // A full refresh rebinds every row, which also works out again which row is last.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemVideoDetailArtistBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RelateArtist, isLast: Boolean) {
            binding.avatar.load(item.avatar) {
                transformations(Transformation.CircleCrop)
            }
            binding.name.text = item.name

            binding.tagDesc.text = item.tagDesc
            // The tag line is hidden when it is null or empty, so it takes no space.
            binding.tagDesc.visibility = if (item.tagDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The arrow is only shown when the artist has a navigable action
            binding.arrow.visibility = if (item.action?.uri.isNullOrEmpty()) View.GONE else View.VISIBLE

            binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Rows are spaced 10dp apart and the last gets 0, so no gap trails the list; the
                // margin is set on every bind because a recycled view keeps the margin from its
                // previous row.
                bottomMargin = if (isLast) 0 else 10.getDp().toInt()
            }

            // The listener is set again on each bind so a recycled row reports the item it now
            // shows.
            binding.root.onClickWithDebounce {
                onArtistClick.invoke(item)
            }
        }
    }
}
