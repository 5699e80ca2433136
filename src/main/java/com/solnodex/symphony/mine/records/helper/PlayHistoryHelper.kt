/*
 * Tracks play-history counts per content type and their sum as state flows. Each supported type
 * gets one flow, registered in init, which the other methods only look up. Callers can shift a
 * count locally with a diff, after which a background request to the API overwrites the counts
 * with the server's values. The total flow follows the per-type flows through a combine running on
 * the helper's scope.
 */
package com.solnodex.symphony.mine.records.helper

import androidx.collection.SparseArrayCompat
import androidx.collection.set
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

object PlayHistoryHelper {
    internal val dynaApi: LegoApiService = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java
    ).legoApi

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val flows = SparseArrayCompat<MutableStateFlow<Int>>()

    /**
     * Only these content types get registered count flows; any other type is rejected on lookup or
     * update.
     */
    val playHistoryContentTypes =
        intArrayOf(10, 12)

    private val _totalCountFlow = MutableStateFlow(0)
    val totalCountFlow = _totalCountFlow.asStateFlow()

    private val lock = Any()

    init {
        // The total is the sum of all per-type counts
        combine(playHistoryContentTypes.map { MutableStateFlow(0).also { f -> flows[it] = f } }) {
            var total = 0
            it.forEach {
                total += it
            }
            total
        }
            .onEach { _totalCountFlow.value = it }
            .launchIn(coroutineScope)
    }

    private fun getCountFlowInternal(contentType: Int): MutableStateFlow<Int> {
        // An unknown type gets a fresh, unregistered flow, so writes to it are lost and readers
        // always see 0.
        return flows.get(contentType) ?: run {
            DynaLog.e("错误！不支持的播放记录类型: $contentType")
            MutableStateFlow(0)
        }
    }

    fun getCountFlow(contentType: Int): StateFlow<Int> {
        return getCountFlowInternal(contentType).asStateFlow()
    }

    fun updateCountDiff(contentType: Int, diff: Int) {
        getCountFlowInternal(contentType).apply {
            // Clamped at zero, so a count of 2 with diff -5 becomes 0 until the server refresh
            // replaces it.
            value = (value + diff).coerceAtLeast(0)
        }
        updatePlayHistoryCounts()
    }

    fun updateHistoryCount(contentType: Int, count: Int) {
        // Filters server entries so unsupported types are skipped silently instead of reaching the
        // error log.
        if (playHistoryContentTypes.contains(contentType)) {
            getCountFlowInternal(contentType).value = count
        }
    }

    fun updatePlayHistoryCounts() {
        // Fire-and-forget: on failure the exception is only printed and the counts keep their
        // local values.
        coroutineScope.launch {
            try {
                val result = dynaApi.getRecordCount()
                result.data.forEach {
                    updateHistoryCount(it.contentType, it.count)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
