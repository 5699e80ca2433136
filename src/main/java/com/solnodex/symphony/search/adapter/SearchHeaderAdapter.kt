/*
 * Renders a single header row above the search results: a flow of history keyword tags with a
 * clear button, plus a recommendation title. setData replaces the list with one SearchHeader and
 * refreshes everything, so the adapter has zero items before the first call and one after. Taps on
 * a tag or on the clear button go out through OnHeaderItemListener.
 */
package com.solnodex.symphony.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.device.ScreenUtils
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ItemSearchHeaderBinding
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel

class SearchHeaderAdapter(private val listener: OnHeaderItemListener) : RecyclerView.Adapter<SearchHeaderAdapter.AlbumViewHolder>() {

    private val dataList: MutableList<RecordSearchViewModel.SearchHeader> = mutableListOf()

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    fun setData(historyKeywords: List<String>, hasRecommendData: Boolean) {
        dataList.clear()
        dataList.add(RecordSearchViewModel.SearchHeader(historyKeywords, hasRecommendData))
        notifyDataSetChanged()
    }

    fun hasRecommendData(): Boolean {
        // Before setData is first called the list is empty, so the nullable flag is passed through
        // default().
        return dataList.firstOrNull()?.hasRecommendData.default()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(ItemSearchHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }


    inner class AlbumViewHolder(val binding: ItemSearchHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: RecordSearchViewModel.SearchHeader) {
            // The title, clear button and tag flow share one visibility rule: all three are hidden
            // when the history list is empty.
            val isHistoryEmpty = data.historyKeywords.isEmpty()
            binding.title.isVisible = !isHistoryEmpty
            binding.clean.apply {
                isVisible = !isHistoryEmpty
                onClickWithDebounce(bindTouchAlpha = true) {
                    listener.onClearHistoryClick()
                }
            }
            binding.flowLayout.apply {
                isVisible = !isHistoryEmpty
                removeAllViews() // 清理之前的标签

                // Tags are added in list order. Clearing first matters because a reused holder
                // would otherwise keep its earlier tags beside the new ones.
                if (!isHistoryEmpty) {
                    data.historyKeywords.forEach { currentKeyword ->
                        addTagToFlow(currentKeyword)
                    }
                }
            }

            binding.recommendTitle.isVisible = data.hasRecommendData

        }

        private fun addTagToFlow(keyword: String) {
            // 1. 使用 Context 相关的 Inflater
            val inflater = LayoutInflater.from(binding.flowLayout.context)
            // 2. 注意：inflate 第三个参数设为 false，因为我们要在代码里手动 addView
            val tagView = inflater.inflate(R.layout.item_search_history_flow_tag, binding.flowLayout, false) as TextView
            // 3. 设置最大宽度（屏幕宽度减去 50dp 后的一半）
            val screenWidth = ScreenUtils.screenWidth
            // For example, on a 1080-pixel-wide screen where 50.dp comes to 150, each tag is
            // capped at (1080 - 150) / 2 = 465 pixels.
            tagView.maxWidth = ((screenWidth - 50.dp) / 2f).toInt()
            tagView.text = keyword
            tagView.onClickWithDebounce(bindTouchAlpha = true) {
                // Each tag captures its own keyword, so the click reports the text that tag shows.
                listener.onHistoryItemClick(keyword)
            }
            // 添加到布局中
            binding.flowLayout.addView(tagView)
        }

    }

    interface OnHeaderItemListener {
        fun onHistoryItemClick(keyword: String)
        fun onClearHistoryClick()
    }
}
