/*
 * Only forwards to emit, which may suspend until subscribers have room.
 */
package com.fenvevia.solnodex_app.music.player

import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun <T : Any> MutableSharedFlow<T>.safeEmitSuspend(
    value: T,
) {
    emit(value)
}
