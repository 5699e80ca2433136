/*
 * Shows paged records as album cards whose right-hand action slot shows an owned or wanted tag, a
 * non-clickable arrow, a check box, or nothing, depending on the listener's flags. Each bind first
 * passes the paged item through relationOverlay.resolve, and the card, the action slot, the click
 * handlers and the dimming all read that resolved record. The listener supplies both the display
 * flags and the callbacks. Selection clicks reach onSelectionChanged only when the record is
 * selectable and, in add-button mode, only when the limit allows it. The useArchiveIdentity flag
 * picks the diff key and also lets a row with an entityId open even without an action uri.
 */
package com.solnodex.symphony.search.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.ui.R as CommonR
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.ItemKnowledgeAlbumBinding
import com.solnodex.symphony.search.helper.PagingRecordRelationOverlay
import com.solnodex.symphony.widget.toReleaseCardData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import splitties.init.appCtx

class SearchRecordAdapter(
    private val listener: OnAlbumItemListener,
    private val useArchiveIdentity: Boolean = false,
) : PagingDataAdapter<RecordEntity, SearchRecordAdapter.AlbumViewHolder>(RecordDiffCallback(useArchiveIdentity)) {
    /**
     * Built around this adapter. Every bind resolves the raw paged item through it, so rows show
     * whatever record it returns for that item.
     */
    val relationOverlay = PagingRecordRelationOverlay(this)

    /**
     * The default getters let a host override only the flags its screen uses. Every flag is read
     * during bind, so a changed flag reaches visible rows only after they are rebound.
     */
    interface OnAlbumItemListener : OnAlbumItemSelectionListener {
        val lastSearchKeyword: String?
        val isMediumAndRecordNumber: Boolean get() = true
        val isShowAddTime: Boolean get() = false
        val isShowEnterIcon: Boolean get() = true
        val isEdit: Boolean get() = false
        val isShowAction: Boolean get() = false
        val isSelected: Boolean get() = false
        val isExceedLimit: Boolean get() = false
        val showFavouriteTag: Boolean get() = false
        val showAddButton: Boolean get() = false

        fun onItemClick(record: RecordEntity, position: Int)
        fun onWantClick(record: RecordEntity, isWant: Boolean)
        fun showSelectedTip(record: RecordEntity): Boolean
        fun isSelectUnable(record: RecordEntity): Boolean

        fun trackExposure(v: View, record: RecordEntity, position: Int)
    }

    interface OnAlbumItemSelectionListener {
        fun onSelectionChanged(record: RecordEntity)
    }

    inner class AlbumViewHolder(val binding: ItemKnowledgeAlbumBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(rawRecord: RecordEntity) {
            val record = relationOverlay.resolve(rawRecord)
            val isOffline = record.isOffline
            binding.apply {
                //编辑时选择框
                ivEditCheck.visibility = if (listener.isEdit) View.VISIBLE else View.GONE
                // The icon comes from listener.isSelected, which takes no record, so every row in
                // edit mode shows the same check state.
                ivEditCheck.setImageResource(
                    if (listener.isSelected) {
                        R.drawable.icon_check_box_selected
                    } else {
                        R.drawable.icon_check_box_unselected
                    },
                )

                // A null lastSearchKeyword is passed to the card as an empty string.
                releaseCardView.setConfig(
                    ReleaseCardViewStyle.FiveLineStyle,
                    record.toReleaseCardData(),
                    listener.lastSearchKeyword ?: "",
                )

                // In action mode, isOwned is tested before isWanted, so a record that is both
                // shows the owner tag. A record that is neither shows a non-clickable arrow
                // instead of a tag.
                if (listener.isShowAction) {  //想听拥有Tip，最右侧图标隐藏
                    when {
                        record.isOwned -> {
                            tvWantOwner.visibility = View.VISIBLE
                            tvWantOwner.text = itemView.context.getString(R.string.record_owner)
                            ivAction.visibility = View.GONE
                        }

                        record.isWanted -> {
                            tvWantOwner.visibility = View.VISIBLE
                            tvWantOwner.text = itemView.context.getString(R.string.record_want)
                            ivAction.visibility = View.GONE
                        }

                        else -> {
                            tvWantOwner.visibility = View.GONE
                            ivAction.visibility = View.VISIBLE
                            ivAction.setImageResource(R.drawable.ic_arrow_right_align_end)
                            ivAction.isClickable = false
                        }
                    }
                } else {
                    tvWantOwner.visibility = View.GONE
                    if (listener.isShowEnterIcon) {
                        when {
                            // The order matters here. showSelectedTip is tested before
                            // showAddButton, so an already selected record shows a checked box and
                            // goes through handleSelectClick, which does not consult the limit.
                            listener.showSelectedTip(record) -> {
                                ivAction.visibility = View.VISIBLE
                                ivAction.setImageResource(R.drawable.icon_check_box_selected)
                                ivAction.isClickable = listener.isSelectUnable(record).not()
                                ivAction.setOnClickListener {
                                    handleSelectClick(record, it)
                                }
                            }

                            listener.showAddButton -> {
                                ivAction.visibility = View.VISIBLE
                                ivAction.setImageResource(R.drawable.icon_check_box_unselected)
                                // For example, with isExceedLimit true, an unselected record gets
                                // a box that ignores clicks, while a selected record's box stays
                                // clickable so it can still change.
                                ivAction.isClickable =
                                    listener.isSelectUnable(record).not() &&
                                            (!listener.isExceedLimit || listener.showSelectedTip(record))
                                ivAction.setOnClickListener {
                                    handleCheckClick(record, isOffline, it)
                                }
                            }

                            else -> {
                                // The arrow appears only outside edit mode and only when the
                                // action uri is non-empty. It never takes clicks itself; the row
                                // click handles navigation.
                                val uri = record.action?.uri
                                if (!listener.isEdit && uri?.isNotEmpty() == true) {
                                    ivAction.visibility = View.VISIBLE
                                    ivAction.setImageResource(R.drawable.ic_arrow_right_align_end)
                                    ivAction.isClickable = false
                                } else {
                                    ivAction.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        ivAction.visibility = View.GONE
                    }
                }

                // 点击事件委托
                root.onClickWithDebounce {
                    // The listener is set again on every bind, so it captures the record resolved
                    // for this bind rather than one from an earlier bind of a recycled holder.
                    handleItemClick(record, this@AlbumViewHolder, it)
                }

                // Exposure is reported only while the holder is attached to an adapter position.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.trackExposure(binding.root, record, bindingAdapterPosition)
                }
            }
            bindAlpha(record)
        }

        fun bindAlpha(record: RecordEntity) {
            val itemAlpha: Float = if (needShowOpacityState(record)) {
                0.3f
            } else {
                1.0f
            }
            // The alpha is set in a posted runnable, so it takes effect after bind returns rather
            // than during it.
            binding.root.post {
                applyAlpha(this@AlbumViewHolder, itemAlpha)
            }
        }

        /**
         * The click is sent to analytics even when the record is unselectable and the selection is
         * left unchanged.
         */
        private fun handleSelectClick(record: RecordEntity, it: View) {
            if (listener.isSelectUnable(record).not()) {
                listener.onSelectionChanged(record)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        private fun handleCheckClick(
            record: RecordEntity,
            isOffline: Boolean,
            it: View,
        ) {
            // For unselectable records, the click is only tracked; no toast is shown and the
            // selection does not change.
            if (listener.isSelectUnable(record)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return
            }

            // Offline records show a toast instead of changing the selection. Online records show
            // a limit toast when the limit is reached, unless they are already selected, which
            // lets a selected record still be toggled off.
            if (isOffline) {
                DynaToast.show("您添加的唱片已下架")
            } else {
                if (listener.isExceedLimit && !listener.showSelectedTip(record)) {
                    DynaToast.show("唱片选择数量已达到上限")
                } else {
                    listener.onSelectionChanged(record)
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        private fun handleItemClick(
            record: RecordEntity,
            holder: AlbumViewHolder,
            view: View,
        ) {
            // With useArchiveIdentity set, a non-empty entityId makes the row openable even when
            // it has no action uri.
            val hasIdentity = useArchiveIdentity && !record.entityId.isNullOrEmpty()
            // Rows open only outside edit mode and add-button mode, and only when they have a
            // usable target. A row that has lost its position is ignored.
            if (!listener.isEdit && !listener.showAddButton) {
                val uri = record.action?.uri
                if (uri?.isNotEmpty() == true || hasIdentity) {
                    val position = holder.bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    listener.onItemClick(record, position)
                }
            }
        }

        private fun applyAlpha(holder: AlbumViewHolder, alpha: Float) {
            holder.binding.root.alpha = alpha
        }
    }

    class RecordDiffCallback(
        private val useArchiveIdentity: Boolean
    ) : DiffUtil.ItemCallback<RecordEntity>() {
        /**
         * The key is collectionIdentityKey in archive-identity mode and entityId otherwise. Two
         * rows with equal keys are treated as the same item and animate as a move or change rather
         * than an insert.
         */
        override fun areItemsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            return if (useArchiveIdentity) {
                oldItem.collectionIdentityKey == newItem.collectionIdentityKey
            } else {
                oldItem.entityId == newItem.entityId
            }
        }

        /**
         * Relies on RecordEntity's equals. When it returns false, the row is rebound with the new
         * item.
         */
        override fun areContentsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean =
            oldItem == newItem
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // Null placeholder items are not bound, so the holder keeps whatever it last showed.
        getItem(position)?.let(holder::bind)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = ItemKnowledgeAlbumBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return AlbumViewHolder(binding)
    }

    /**
     * Matches case-insensitively and colours every occurrence. The search restarts at the end of
     * each match, so matches never overlap. For example, the text "Blue blue" with the keyword
     * "BLUE" gets spans 0–4 and 5–9. Empty text or an empty keyword returns the text with no
     * spans.
     */
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        val spannable = SpannableString(text)
        if (text.isEmpty() || keyword.isEmpty()) return spannable

        val lowerText = text.lowercase()
        val lowerKeyword = keyword.lowercase()

        var startIndex = 0
        while (true) {
            val index = lowerText.indexOf(lowerKeyword, startIndex)
            if (index == -1) break
            startIndex = index + keyword.length
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(appCtx, CommonR.color.dyna_brand1)),
                index,
                index + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannable
    }

    /**
     * Returns true, which dims the row to 0.3 alpha, when the record is offline, when it is
     * unselectable in add-button mode, or when the limit is reached and the record is not
     * selected. Otherwise the row is fully opaque.
     */
    private fun needShowOpacityState(record: RecordEntity): Boolean {
        if (record.isOffline) return true

        if (listener.showAddButton) {
            val unableSelect = listener.isSelectUnable(record)
            if (unableSelect) return true
        }

        if (listener.isExceedLimit && !listener.showSelectedTip(record)) {
            return true
        }

        return false
    }
}
