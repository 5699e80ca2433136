/*
 * Holds the like and collect state for one item, with counts and animating and loading flags that
 * default to empty, zero or false.
 */
package com.solnodex.symphony.web

data class WebViewBottomBarUiState(
    val bizId: String = "",
    val bizType: String = "",
    val likeStatus: Int = 0,
    val collectStatus: Int = 0,
    val likeCount: Int = 0,
    val collectCount: Int = 0,
    val likeAnimating: Boolean = false,
    val collectAnimating: Boolean = false,
    val likeLoading: Boolean = false,
    val collectLoading: Boolean = false
) {
    companion object {
        /**
         * Null ids become empty. Null or non-numeric status and count strings become 0, so "12"
         * gives 12 and "abc" gives 0. The animating and loading flags keep their false defaults.
         */
        fun from(bottomBarParam: BottomBarParam): WebViewBottomBarUiState {
            return WebViewBottomBarUiState(
                bizId = bottomBarParam.bizId.orEmpty(),
                bizType = bottomBarParam.bizType.orEmpty(),
                likeStatus = bottomBarParam.likeStatus?.toIntOrNull() ?: 0,
                collectStatus = bottomBarParam.collectStatus?.toIntOrNull() ?: 0,
                likeCount = bottomBarParam.likeCount?.toIntOrNull() ?: 0,
                collectCount = bottomBarParam.collectCount?.toIntOrNull() ?: 0
            )
        }
    }
}
