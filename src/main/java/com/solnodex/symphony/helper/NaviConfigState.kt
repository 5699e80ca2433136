package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo

/**
 * 配置状态的 sealed interface，明确表示不同的加载状态
 */
sealed interface NaviConfigState {
    /** 配置正在加载中 */
    data object Loading : NaviConfigState
    
    /** 配置加载成功 */
    data class Success(val config: List<TabInfo>) : NaviConfigState

    /** 配置加载失败 */
    data object Error : NaviConfigState
}
