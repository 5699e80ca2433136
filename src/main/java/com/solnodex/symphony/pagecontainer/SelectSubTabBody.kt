package com.solnodex.symphony.pagecontainer

/**
 * selectSubTab 逻辑。
 */
internal suspend fun MainPageContainerFragment.selectSubTabBody(subSubIndex: Int) {
    // 交由 ViewModel 处理子 Tab 的下级索引。
    mainFragmentNavigateViewModel.handleSubSubIndex(subSubIndex, null, null)
}
