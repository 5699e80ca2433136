package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.infra.log.DynaLog

/** 若当前选中 Mine 但列表中已不存在，切回 Random。 */
internal fun CrateDiggingDetailsViewModel.hideMineTabIfAbsent(tabs: List<CrateDiggingDetailsViewModel.ShowTab>) {
    // Falls back to Random so a Mine tab removed from the list never stays selected.
    if (_currentShowTab.value is CrateDiggingDetailsViewModel.ShowTab.Mine && !tabs.contains(CrateDiggingDetailsViewModel.ShowTab.Mine)) {
        _currentShowTab.value = CrateDiggingDetailsViewModel.ShowTab.Random
        DynaLog.d("_availableTabs更新，不包含 minetab，自动切换到 random")
    }
}
