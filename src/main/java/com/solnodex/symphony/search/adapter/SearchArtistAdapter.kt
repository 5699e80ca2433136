/*
 * Shows paged artist search results, diffed by entityId, as rows of cover, highlighted title and
 * profile. The listener works both ways: each bind reads lastSearchKeyword to color matches in the
 * title, and each tap hands back the record and its position. Rows whose action uri is null or
 * empty show no action icon and ignore taps.
 */
package com.solnodex.symphony.search.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.ui.R.color
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R.drawable
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.ItemSearchArtistBinding
import splitties.init.appCtx
import java.util.Locale

class SearchArtistAdapter(private val listener: OnArtistItemListener) : PagingDataAdapter<RecordEntity, SearchArtistAdapter.AlbumViewHolder>(object : DiffUtil.ItemCallback<RecordEntity>() {
    /**
     * Rows with the same entityId count as the same item, so edited fields on that id rebind the
     * row in place rather than swapping rows.
     */
    override fun areItemsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
        return oldItem.entityId == newItem.entityId
    }

    override fun areContentsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
        return oldItem == newItem
    }
}) {

    /**
     * 忽略大小写，为文本中所有匹配的关键词上色。
     */
    private fun getHighlightedText(fullText: String, keyword: String): SpannableString {
        val spannable = SpannableString(fullText)
        if (fullText.isEmpty()) return spannable
        if (keyword.isEmpty()) return spannable
        // 统一转小写进行匹配，忽略大小写差异
        val textLower = fullText.map { it.lowercaseChar() }.joinToString("")
        // Lowercasing char by char keeps both strings the same length as the originals. That makes
        // indexes found in textLower valid in fullText, and keyword.length equal to the lowercased
        // keyword's length.
        val keywordLower = keyword.map { it.lowercaseChar() }.joinToString("")
        var startIndex = 0
        // 1. 循环查找所有出现的位置
        while (true) {
            val index = textLower.indexOf(keywordLower, startIndex)

            // 2. 如果找不到更多匹配项，退出循环
            if (index == -1) break

            // The search resumes at endIndex, so matches never overlap: "Bach Bachelor" with
            // keyword "bach" colors [0,4) and [5,9), while "aaa" with "aa" colors only [0,2).
            val endIndex = index + keyword.length

            // 3. 为当前找到的范围设置颜色 Span
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(appCtx, color.dyna_brand1)),
                index,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 4. 更新起始位置，继续寻找下一个匹配项
            startIndex = endIndex
        }
        return spannable
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // getItem returns null for a placeholder, and the holder then keeps whatever it last
        // showed.
        val data = getItem(position) ?: return
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(ItemSearchArtistBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }


    inner class AlbumViewHolder(val binding: ItemSearchArtistBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: RecordEntity) {
            binding.ivCover.load(data.cover) {
                placeholder(drawable.ic_image_record_cover_placeholder_logo_medium)
                error(drawable.ic_image_record_cover_placeholder_logo_medium)
            }
            // The title is trimmed before highlighting. A null title or keyword becomes empty,
            // which returns the text uncolored.
            binding.tvTitle.text = getHighlightedText(data.title?.trim() ?: "", listener.lastSearchKeyword ?: "")
            binding.tvProfile.text = data.profile

            binding.ivAction.isVisible = data.action?.uri?.isNotEmpty() == true

            // The handler rechecks the uri at tap time and reports adapterPosition as it stands at
            // the tap, not the position at bind.
            binding.root.onClickWithDebounce {
                if (data.action?.uri?.isNotEmpty() == true) {
                    listener.onItemClick(data, adapterPosition)
                }
            }
        }
    }

    interface OnArtistItemListener {
        val lastSearchKeyword: String?
        fun onItemClick(record: RecordEntity, position: Int)
    }
}
