/*
 * Lists text suggestions with the current keyword highlighted, optionally followed by a single
 * footer row after the last suggestion. submitData replaces the list and always hides the footer,
 * so updateFooterVisible has to be called after it for the footer to appear. updateKeyword
 * re-highlights the rows without changing the items. A click reports the suggestion text and its
 * adapter position, and every change redraws the whole list.
 */
package com.solnodex.symphony.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ItemSearchSuggestionBinding
import com.solnodex.symphony.databinding.ItemSearchSuggestionFooterBinding
import com.solnodex.symphony.search.helper.SearchHighlightHelper

class SearchSuggestionAdapter(private val onItemClick: (String, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_SUGGESTION = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    private val dataList = mutableListOf<String>()
    /**
     * Read at bind time, so a new keyword reaches the rows only through the full refresh that
     * follows each change.
     */
    private var keyword = ""
    private var showNoMoreFooter = false

    inner class SuggestionViewHolder(private val binding: ItemSearchSuggestionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: String) {
            binding.textView.text = SearchHighlightHelper.getHighlightedText(item, keyword)

            binding.root.onClickWithDebounce {
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@onClickWithDebounce
                onItemClick(item, position)
            }
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * For example, 3 suggestions with the footer shown give a count of 4.
     */
    override fun getItemCount(): Int = dataList.size + if (showNoMoreFooter) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the footer, and only while the flag is set. With 3
        // suggestions plus the footer, position 3 is the footer.
        return if (showNoMoreFooter && position == itemCount - 1) {
            VIEW_TYPE_FOOTER
        } else {
            VIEW_TYPE_SUGGESTION
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders have nothing to bind. Suggestion positions index dataList directly
        // because the footer always comes after them.
        if (holder is SuggestionViewHolder) {
            holder.bind(dataList[position])
        }
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            FooterViewHolder(
                ItemSearchSuggestionFooterBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                    .root,
            )
        } else {
            SuggestionViewHolder(ItemSearchSuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    fun submitData(keyword: String, suggestions: List<String>) {
        this.keyword = keyword
        showNoMoreFooter = false
        dataList.clear()
        dataList.addAll(suggestions)
        notifyDataSetChanged()

    }

    fun updateFooterVisible(visible: Boolean) {
        // The footer is never shown for an empty list. If its visibility does not change, the
        // refresh is skipped.
        val nextVisible = visible && dataList.isNotEmpty()
        if (showNoMoreFooter == nextVisible) return
        showNoMoreFooter = nextVisible
        notifyDataSetChanged()
    }

    fun updateKeyword(keyword: String) {
        this.keyword = keyword
        notifyDataSetChanged()
    }
}
