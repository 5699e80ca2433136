package com.solnodex.symphony.pagecontainer

import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page

/**
 * refreshCurrentPage 逻辑。
 */
internal fun refreshCurrentPageBody(page: Page) {
    // 委托给 MainTabRefreshHelper 刷新目标页面。
    MainTabRefreshHelper.refreshTargetPage(page)
}
