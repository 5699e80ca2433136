/*
 * Limits the widths of the topic and record-store texts to the measured width of their shared
 * area, so ellipsizing follows the real space. If the area has not been laid out yet, the
 * calculation is retried once on the next frame. A separate helper draws a tinted topic icon
 * before the topic text.
 */
package com.solnodex.symphony.note.feed

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ItemNoteFeedBinding

/** 专辑图标及其间距所占宽度 */
private val RECORD_STORE_ICON_AND_GAP_WIDTH = 24.dpInt

/**
 * 按话题/专辑区域的宽度设置文案最大宽度，宽度尚未确定时返回 false。
 */
private fun ItemNoteFeedBinding.applyTopicStoreTextMaxWidth(): Boolean {
    val w = noteTopicStoreArea.width
    if (w <= 0) return false
    noteTopic.maxWidth = w
    noteRecordStoreTitle.maxWidth =
        (w - RECORD_STORE_ICON_AND_GAP_WIDTH).coerceAtLeast(0)
    noteTopicStoreArea.requestLayout()
    return true
}

/**
 * 话题 TextView 使用 topic 图标（20dp）拼在标题文字左侧。
 */
fun TextView.bindTopicMarker(topicTitle: String) {
    val iconSize = 20.dpInt
    val textColor = currentTextColor
    // mutate() lets the tint apply only to this copy and not to other users of the same drawable.
    val tinted = ContextCompat.getDrawable(context, R.drawable.ic_topic_marker)?.mutate()
        ?.apply {
            // Explicit bounds are required because setCompoundDrawablesRelative uses the
            // drawable's current bounds as they are.
            setBounds(0, 0, iconSize, iconSize)
            // The icon is tinted with the color the text has at the time of the call.
            setTint(textColor)
        }
    setCompoundDrawablesRelative(tinted, null, null, null)
    compoundDrawablePadding = 2.dpInt
    text = topicTitle
}

/**
 * 在 root 完成 layout 后同步话题/专辑文案的 [maxWidth]，使省略号感知实际宽度。
 * 若当前宽度为 0 则延后到下一帧再算。
 */
fun ItemNoteFeedBinding.syncTopicStoreTextMaxWidth() {
    val root = noteTopicStoreArea
    // A hidden area is skipped, because its width cannot be measured.
    if (root.isVisible.not()) {
        return
    }
    if (applyTopicStoreTextMaxWidth()) {
        return
    }
    // This is a single retry. If the width is still 0 then, the max widths are left unchanged.
    root.post { applyTopicStoreTextMaxWidth() }
}
