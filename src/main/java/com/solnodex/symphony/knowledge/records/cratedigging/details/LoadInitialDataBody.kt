package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.account.session.AccountSessionProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun CrateDiggingDetailsViewModel.loadInitialDataBody(scope: CoroutineScope) {
    // Both lists are requested concurrently, and success or failure is judged only after both
    // finish.
    val crateDeferred = scope.async {
        legoApi.getRecordBoxRandomList(
            null,
            10,
            initConfig?.targetRandomId
        )
    }
    val myDeferred = scope.async {
        // Guests skip the Mine request, so a null response means it was never made.
        if (!AccountSessionProvider.isLoginUser) {
            null
        } else {
            legoApi.getRecordBoxMyList(null, initConfig?.mineFirstBoxId)
        }
    }

    val crateResponse = crateDeferred.await()
    val myResponse = myDeferred.await()
    // Success needs the random list, plus the Mine list for logged-in users.
    if (crateResponse.isSuccess() && (!AccountSessionProvider.isLoginUser || (myResponse?.isSuccess() == true))) {
        val crateItems = crateResponse.data?.items ?: emptyList()
        var myItems = myResponse?.data?.items ?: emptyList()
        val configSnapshot = initConfig
        // The config is used once, so later reloads do not reapply its targets.
        initConfig = null
        configSnapshot?.targetMyId?.takeIf { it.isNotEmpty() }?.let { targetId ->
            val index = myItems.indexOfFirst { it.entityId == targetId }
            // Moves the target to the front. Index 0 is already first and -1 leaves the order
            // unchanged. For example, [a,b,c] with target c gives [c,a,b].
            if (index > 0) {
                val reordered = myItems.toMutableList()
                val target = reordered.removeAt(index)
                reordered.add(0, target)
                myItems = reordered
            }
        }
        fillSummaryIndex(crateItems)
        fillSummaryIndex(myItems)
        mineDataRequestTime = System.currentTimeMillis()
        configSnapshot?.targetRandomId?.takeIf { it.isNotEmpty() }?.let { targetId ->
            val firstRandomId = crateItems.firstOrNull()?.entityId
            // Warns when the requested box is not first in the returned list, including when the
            // list is empty.
            if (targetId != firstRandomId) {
                DynaToast.show("该唱片箱已失效，您可以逛一下其他内容")
            }
        }
        // An empty random list is an error even if Mine has items.
        if (crateItems.isEmpty()) {
            _uiState.value = CrateDiggingDetailsViewModel.UiState.Error("暂无淘碟数据")
        } else {
            _crateItems.value = crateItems
            _myItems.value = myItems
            // 尚无选中项时，默认选中各列表的第一项
            if (_selectedCrateIds.value.isEmpty()) {
                crateItems.firstOrNull()?.let {
                    _selectedCrateIds.update { current ->
                        current.toMutableMap().apply {
                            this[CrateDiggingDetailsViewModel.ShowTab.Random] = it.entityId
                            if (myItems.isNotEmpty()) {
                                this[CrateDiggingDetailsViewModel.ShowTab.Mine] = myItems.firstOrNull()?.entityId
                            }
                        }
                    }
                }
            }

            scope.launch(Dispatchers.Main) {
                if (configSnapshot?.showMineTab == true) {
                    DynaLog.d("更新选中 tab-> ${_availableTabs.value.size}")
                    if (_availableTabs.value.contains(CrateDiggingDetailsViewModel.ShowTab.Mine)) {
                        _currentShowTab.value = CrateDiggingDetailsViewModel.ShowTab.Mine
                    }
                }
                val targetId = configSnapshot?.targetMyId
                DynaLog.d("更新mine选中 id 为${targetId}")
                if (targetId != null) {
                    _selectedCrateIds.update { current ->
                        val existValue = myItems.find { it.entityId == targetId }
                        current.toMutableMap().apply {
                            // Sets the target even when it is not in myItems, overriding the
                            // default chosen above.
                            this[CrateDiggingDetailsViewModel.ShowTab.Mine] = targetId
                            DynaLog.d("更新mine选中 id 为${targetId}, entity==null:${existValue == null}")
                        }
                    }
                }
            }
            _uiState.value = CrateDiggingDetailsViewModel.UiState.Success
        }
    } else {
        val error = when {
            // A random-list failure message takes priority over the Mine one.
            !crateResponse.isSuccess() -> crateResponse.message ?: "淘碟数据加载失败"
            myResponse?.isSuccess() == true -> "数据加载失败"
            else -> myResponse?.message ?: "我的数据加载失败"
        }
        _uiState.value = CrateDiggingDetailsViewModel.UiState.Error(error)
        DynaLog.w("接口调用失败: crateResponse=${crateResponse.code}, myResponse=${myResponse?.code}")
    }
}
