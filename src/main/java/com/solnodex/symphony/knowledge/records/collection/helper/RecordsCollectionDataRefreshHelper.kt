/*
 * Coordinates refresh signals for record collection screens: one group-level timestamp, one
 * timestamp StateFlow per tab id, and a shared flow of tab ids. Flutter events stamp the current
 * time into the group and affected tab flows, so their observers receive a newer value.
 * tryUpdateGroupRefreshTime moves the group and any lagging tabs forward to an outside timestamp,
 * never backward.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

object RecordsCollectionDataRefreshHelper {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private val _groupRefreshTimestamp = MutableStateFlow(0L)
    val groupRefreshTimestamp: StateFlow<Long> = _groupRefreshTimestamp.asStateFlow()

    /**
     * Tab flows are created on first request and kept; group-wide updates reach only tabs already
     * in this map.
     */
    private val tabRefreshTimestampMap = LinkedHashMap<Int, MutableStateFlow<Long>>()

    @Synchronized
    fun getTabRefreshTimestamp(tabId: Int): MutableStateFlow<Long> {
        // The same id always returns the same flow instance, so writers and collectors share it.
        return tabRefreshTimestampMap.getOrPut(tabId) {
            MutableStateFlow(0L)
        }
    }

    private val _refreshTabShareFlow = MutableSharedFlow<Int>()
    val refreshTabShareFlow: SharedFlow<Int> = _refreshTabShareFlow.asSharedFlow()

    private var isGroupEmpty = true

    fun onFlutterEvent(
        eventName: String?,
        isRefreshGroup: Boolean?,
        orgGroupId: Int?,
        targetGroupIds: List<Int>?,
    ) {
        Timber.d("onFlutterEvent: eventName=$eventName, isRefreshGroup=$isRefreshGroup, orgGroupId=$orgGroupId, targetGroupIds=$targetGroupIds")
        val timestamp = System.currentTimeMillis()
        // An empty group forces a group refresh whatever the flag says; a null flag counts as
        // false.
        if (isRefreshGroup == true || isGroupEmpty) {
            _groupRefreshTimestamp.value = timestamp
        }
        // Deleting a record stamps every known tab, while other events touch only the listed tab
        // ids.
        if (eventName == "deleteRecord") {
            tabRefreshTimestampMap.entries.forEach {
                it.value.value = timestamp
            }
        }
        targetGroupIds?.forEach {
            getTabRefreshTimestamp(it).value = timestamp
        }
        orgGroupId?.let {
            getTabRefreshTimestamp(orgGroupId).value = timestamp
        }
    }

    fun refreshTab(tabId: Int) {
        // With no replay or buffer, emit suspends until subscribers take the value and drops it
        // when there are none; launching keeps the caller from blocking.
        coroutineScope.launch {
            _refreshTabShareFlow.emit(tabId)
        }
    }

    @Synchronized
    fun tryUpdateGroupRefreshTime(timestamp: Long?) {
        // Only a strictly newer timestamp applies. For example, with the group at 100 and tabs at
        // 90 and 150, a call with 120 sets the group and the first tab to 120 and leaves the
        // second tab at 150.
        if (timestamp != null && timestamp > _groupRefreshTimestamp.value) {
            _groupRefreshTimestamp.value = timestamp
            tabRefreshTimestampMap.entries.forEach {
                if (it.value.value < timestamp) {
                    it.value.value = timestamp
                }
            }
        }
    }

    fun updateGroupEmpty(empty: Boolean) {
        this.isGroupEmpty = empty
    }

}
