package com.solnodex.symphony

/**
 * skipCurrentUpdate persists its versionCode to suppress this version's non-forced prompt.
 */
data class ShowUpdateDialogEvent(
    val versionCode: Long,
    val isForce: Boolean,
    val changeLog: String,
    val jumpUrl: String,
)
