package com.solnodex.symphony.note.publish

import android.view.View
import androidx.core.content.ContextCompat
import com.solnodex.common.ui.R
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData

/**
 * Syncs the topic row with the chosen topic, or clears it when null.
 */
internal fun NotePublishActivity.applyTopicData(data: TopicData?) {
    // Marks the topic meta as present or absent before the views change.
    onMetaSelected(NotePublishActivity.PublishMetaType.TOPIC, data != null)
    binding.apply {
        topicLl.visibility = if (data == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // A topic with a null title shows empty text, like no topic.
        topicTv.text = data?.topicTitle ?: ""
        topicTv.setTextColor(
            if (data == null) {
                // Null uses the tertiary color, a topic the brand color.
                ContextCompat.getColor(this@applyTopicData, R.color.dyna_tertiary)
            } else {
                ContextCompat.getColor(this@applyTopicData, R.color.dyna_brand2)
            }
        )
        topicDelIv.visibility = if (data == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
    // Runs last, after both views' visibility is set.
    updatePublishMetaLayout()
}
