/*
 * Holds one record list for the whole process in a StateFlow, so one screen can set the list and
 * another can collect it. updateData replaces the whole list, and clear resets it to empty.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish.helper

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 传递编辑唱片盒子的临时数据辅助类
 */
object BoxPublishEditHelper {
    private val _recordItems = MutableStateFlow<List<RecordEntity>>(emptyList())
    val recordItems: StateFlow<List<RecordEntity>> = _recordItems.asStateFlow()

    fun updateData(items: List<RecordEntity>) {
        _recordItems.value = items
    }

    fun clear() {
        _recordItems.value = emptyList()
    }
}
