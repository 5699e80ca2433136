/*
 * Closed set of click kinds; each singleton object carries the label that callers read through
 * value.
 */
package com.solnodex.analytics.data

sealed class AnalyticsClickType {
    abstract val value: String

    /**
     * 内容点击
     */
    object ContentClick : AnalyticsClickType() {
        override val value: String = "内容点击"
    }

    /**
     * 按钮点击
     */
    object ButtonClick : AnalyticsClickType() {
        override val value: String = "按钮点击"
    }

    /**
     * 区块点击
     */
    object CardClick : AnalyticsClickType() {
        override val value: String = "区块点击"
    }

}
