package com.solnodex.symphony.note.details

import kotlinx.coroutines.flow.Flow

/**
 * Flow 扩展：转换为 Set 的大小
 */
fun <T> Flow<Set<T>>.mapSize(): Flow<Int> = SetSizeFlow(this)
