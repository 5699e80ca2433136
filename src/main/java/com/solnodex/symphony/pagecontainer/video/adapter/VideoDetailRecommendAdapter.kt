/*
 * Renders related content in a RecyclerView. setData replaces the list and refreshes all rows, and
 * each row shows a title, creator, release time and rounded cover, with a divider under every row
 * but the last. Tapping a row passes its RelateContent to the callback given at construction.
 */
package com.solnodex.symphony.pagecontainer.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.getDp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.time.TimeUtils
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.video.details.RelateContent
import com.solnodex.symphony.databinding.ItemVideoDetailRecommendBinding

class VideoDetailRecommendAdapter(
    private val onRecommendClick: (RelateContent) -> Unit
) : RecyclerView.Adapter<VideoDetailRecommendAdapter.ViewHolder>() {

    private val items = ArrayList<RelateContent>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed so bind can tell whether this is the last row.
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVideoDetailRecommendBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun setData(data: List<RelateContent>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemVideoDetailRecommendBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RelateContent, position: Int) {
            binding.root.bindViewTouchAlpha()

            binding.title.text = item.name
            binding.creator.text = item.creator?.name
            // releaseTime is a string; if it is null or not a number, 0 is formatted instead, so
            // "abc" shows the same as timestamp 0.
            binding.publishTime.text = TimeUtils.formatTimestamp(item.releaseTime?.toLongOrNull() ?: 0L)
            binding.cover.load(item.pic) {
                // The corner radius of 1.5 is converted from dp to pixels.
                transformations(Transformation.RoundedCorners(1.5.getDp()))
                // The same image is used while loading and when loading fails.
                placeholder(R.drawable.video_details_recommend_placeholder_image)
                error(R.drawable.video_details_recommend_placeholder_image)
                crossfade(true)
            }
            // No divider below the last item
            binding.divider.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

            // The listener is set again on each bind so a recycled row reports the item it now
            // shows.
            binding.root.onClickWithDebounce {
                onRecommendClick.invoke(item)
            }
        }
    }
}
