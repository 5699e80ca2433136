/*
 * Shows paged record search results as rows, each drawn by a release card with a keyword, an owned
 * or wanted tag, a trailing action icon and an alpha dimming. Each paged item passes through
 * relationOverlay.resolve before it is bound, so the row shows the resolved record rather than the
 * raw paged one. Every switch comes from the host's OnAlbumItemListener, whose defaults give a
 * plain list with an arrow on records that have an action uri. Selection goes back through
 * onSelectionChanged and card taps through onItemClick. Listener values are read at bind time, so
 * icons and alpha change only when a row is bound again.
 */
package com.solnodex.symphony.search.adapter

import android.annotation.SuppressLint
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
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.utils.TimeUtils
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ItemSearchRecommendRecordBinding
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.symphony.search.helper.PagingRecordRelationOverlay
import com.solnodex.symphony.widget.toReleaseCardData
import com.hjq.toast.Toaster
import java.util.Locale
import splitties.init.appCtx
import timber.log.Timber

class SearchRecommendAdapter(
    private val listener: OnAlbumItemListener
) : PagingDataAdapter<RecordEntity, SearchRecommendAdapter.AlbumViewHolder>(
    object : DiffUtil.ItemCallback<RecordEntity>() {
        override fun areItemsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            // Identity is entityId alone, so a record whose fields change keeps its row and is
            // rebound in place rather than removed and reinserted.
            return oldItem.entityId == newItem.entityId
        }

        override fun areContentsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            // Equality over the whole record decides whether a row with the same entityId is
            // rebound.
            return oldItem == newItem
        }
    }
) {
    // Built with this adapter; onBindViewHolder routes every item through its resolve, so what is
    // drawn can differ from the item held in the paging data.
    val relationOverlay = PagingRecordRelationOverlay(this)

    /**
     * 将输入的字符串关键字高亮着色
     */
    private fun getHighlightedText(text: String, keyword: String, isTitle: Boolean): SpannableString {
        // Matching ignores case but spans go on the original text, e.g. text "Abbey Road" with
        // keyword "road" matches at 6 and colours 6 to 10, then searching resumes at 10.
        val spannableString = SpannableString(text)

        // 处理空文本或空关键字
        if (text.isEmpty()) return spannableString
        // An empty keyword would match at every index without advancing startIndex, so this guard
        // also keeps the loop below finite.
        if (keyword.isEmpty()) return spannableString

        // 转换为小写进行匹配
        val lowercaseText = text.lowercase(Locale.ROOT)
        val lowercaseKeyword = keyword.lowercase(Locale.ROOT)

        var startIndex = 0
        while (true) {
            val index = lowercaseText.indexOf(lowercaseKeyword, startIndex).takeIf { it != -1 } ?: break
            val endIndex = index + keyword.length
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(appCtx, R.color.text_title_highlight)),
                index,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Resuming at the match end means matches never overlap: "aaa" with keyword "aa"
            // colours only 0 to 2.
            startIndex = endIndex
        }

        return spannableString
    }

    // Offline records are always dimmed. In add mode, unselectable records are dimmed. Once the
    // limit is reached, every record not shown as selected is dimmed, so selected ones stay opaque
    // and can still be deselected.
    private fun needShowOpacityState(record: RecordEntity): Boolean {
        if (record.isOffline) return true
        if (listener.showAddButton && listener.isSelectUnable(record)) return true
        return listener.isExceedLimit && !listener.showSelectedTip(record)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val item = getItem(position) ?: return
        // A null item is a placeholder while paging loads, and that row keeps whatever it last
        // showed.
        holder.bind(relationOverlay.resolve(item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = ItemSearchRecommendRecordBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return AlbumViewHolder(binding)
    }


    // Inner so bind can read the adapter's listener and needShowOpacityState.
    inner class AlbumViewHolder(val binding: ItemSearchRecommendRecordBinding)
        : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(record: RecordEntity) {
            // The row is drawn by the release card, which lays out cover, title, artist, year,
            // region, format and catalogue number and highlights the search keyword in them.
            binding.releaseCard.setConfig(
                ReleaseCardViewStyle.FiveLineStyle,
                record.toReleaseCardData(),
                listener.lastSearchKeyword.orEmpty(),
            )
            // When a record is both owned and wanted, the owned tag wins.
            if (!listener.showFavouriteTag || (!record.isOwned && !record.isWanted)) {
                // Hidden when the host turns tags off or the record is neither owned nor wanted.
                binding.wantOwner.isVisible = false
            } else {
                binding.wantOwner.isVisible = true
                binding.wantOwner.text = itemView.context.getString(
                    if (record.isOwned) R.string.record_owner else R.string.record_want
                )
            }
            val isOffline = record.isOffline
            // Icon priority: hidden when the host turns icons off, else the selected tick, else
            // the add button, else the arrow.
            if (!listener.isShowEnterIcon) {
                binding.action.isVisible = false
            } else if (listener.showSelectedTip(record)) {
                binding.action.isVisible = true
                binding.action.setImageResource(R.drawable.ic_album_selected)
                // The click listener checks isSelectUnable again at tap time, because the host may
                // change it after this bind.
                binding.action.isClickable = !listener.isSelectUnable(record)
                binding.action.setOnClickListener {
                    if (!listener.isSelectUnable(record)) {
                        listener.onSelectionChanged(record)
                    }
                }
            } else if (listener.showAddButton) {
                binding.action.isVisible = true
                binding.action.setImageResource(R.drawable.ic_album_add)
                // Same limit clause as in needShowOpacityState; inside this branch showSelectedTip
                // is already false, so it reduces to isExceedLimit.
                binding.action.isClickable = !listener.isSelectUnable(record) && !(listener.isExceedLimit && !listener.showSelectedTip(record))
                binding.action.setOnClickListener {
                    if (listener.isSelectUnable(record)) return@setOnClickListener
                    // Offline is not part of the clickable flag, so an offline record reaches here
                    // and only gets a toast; it is checked before the limit, so its message wins.
                    if (isOffline) {
                        Toaster.show("您添加的唱片已下架")
                    } else if (listener.isExceedLimit && !listener.showSelectedTip(record)) {
                        Toaster.show("唱片选择数量已达到上限")
                    } else {
                        listener.onSelectionChanged(record)
                    }
                }
            } else {
                // 默认显示箭头
                val showArrow = !listener.isEdit && (record.action?.uri?.isNotEmpty() == true)
                // The arrow is only a marker and is not clickable; navigation happens through the
                // row click below.
                if (showArrow) {
                    binding.action.isVisible = true
                    binding.action.setImageResource(R.drawable.ic_arrow_rightest)
                    binding.action.isClickable = false
                } else {
                    binding.action.isVisible = false
                }
            }

            // 点击卡片
            binding.root.onClickWithDebounce {
                // The row opens a record only under the same conditions that show the arrow, and
                // never in add mode.
                if (!listener.isEdit && !listener.showAddButton && record.action?.uri?.isNotEmpty() == true) {
                    listener.onItemClick(record, adapterPosition)
                }
            }

            // Called last so the dimming uses the same listener state as the icon just chosen.
            bindAlpha(record)
        }

        fun bindAlpha(record: RecordEntity) {
            val alpha = if (needShowOpacityState(record)) 0.3f else 1f
            Timber.i("messag77e alpha:$alpha")
            // The alpha is applied in a posted runnable, so it lands after this bind returns
            // rather than immediately.
            binding.root.post {
                binding.root.alpha = alpha
            }
        }
    }

    // Selection callback on its own; OnAlbumItemListener extends it with an empty default, so
    // hosts without selection need not implement it.
    interface OnAlbumItemSelectionListener {
        /**
         * 选择/去掉 某一条记录
         * @param record 当前记录
         */
        fun onSelectionChanged(record: RecordEntity)
    }

    // onItemClick is the only member without a default; the others default to a plain browse list
    // with arrows and no tags, selection or limit.
    interface OnAlbumItemListener : OnAlbumItemSelectionListener {
        /**
         * 点击卡片回调
         * @param record 当前记录
         */
        fun onItemClick(record: RecordEntity, position: Int)

        override fun onSelectionChanged(record: RecordEntity) {}

        /**
         * 是否显示增加按钮（优先级高于默认箭头，低于选择状态）
         */
        val showAddButton: Boolean
            get() = false

        /**
         * 记录是否不可选择
         * @param record 当前记录
         */
        fun isSelectUnable(record: RecordEntity): Boolean = false

        /**
         * 是否显示选中态
         * @param record 当前记录
         */
        fun showSelectedTip(record: RecordEntity): Boolean = false

        /**
         * 关键字高亮时的关键字
         */
        val lastSearchKeyword: String?
            get() = null

        /**
         * 是否显示喜欢和心愿单标记
         */
        val showFavouriteTag: Boolean
            get() = false

        /**
         * 是否是编辑状态
         */
        val isEdit: Boolean
            get() = false

        /**
         * 是否已达到选择数量上限
         */
        val isExceedLimit: Boolean
            get() = false

        /**
         * 展示介质与唱号的那行
         */
        val isMediumAndRecordNumber: Boolean
            get() = true

        /**
         * 是否展示添加时间
         */
        val isShowAddTime: Boolean
            get() = false

        /**
         * 是否显示“箭头”icon
         */
        val isShowEnterIcon: Boolean
            get() = true
    }
}
