package com.solnodex.infra.tool.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.asFlowWithInitialValue(): Flow<T> = flow {
    // The cast lets a null current value through as the first emission.
    emit(value as T) // Emit the current LiveData value first
    emitAll(asFlow()) // Then emit updates from the asFlow()
}
