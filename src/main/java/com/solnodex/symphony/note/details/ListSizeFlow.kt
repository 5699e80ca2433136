package com.solnodex.symphony.note.details

import kotlinx.coroutines.flow.Flow

/**
 * Flow 扩展：转换为 List 的大小
 */
fun <T> Flow<List<T>>.mapSize(): Flow<Int> = ListSizeFlow(this)
