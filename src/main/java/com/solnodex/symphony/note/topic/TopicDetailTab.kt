/*
 * Defines the tabs of the topic detail page, each with a pager index and its labels.
 */
package com.solnodex.symphony.note.topic

/**
 * 话题详情页的Tab定义
 */
enum class TopicDetailTab(
    val page: Int,
    val targetType: String,
    val title: String,
    val analyticsValue: String
) {
    RECOMMEND(0, "0", "推荐", "推荐"),
    LATEST(1, "1", "最新", "最新");

    companion object {
        fun fromPage(page: Int): TopicDetailTab {
            // Indexes entries by ordinal, which matches page for both tabs. Out-of-range values
            // such as -1 or 5 give RECOMMEND.
            return entries.getOrElse(page) { RECOMMEND }
        }
    }
}
