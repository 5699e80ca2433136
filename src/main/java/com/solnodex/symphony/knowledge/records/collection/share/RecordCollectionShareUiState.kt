package com.solnodex.symphony.knowledge.records.collection.share

sealed interface RecordCollectionShareUiState {
    data object Idle : RecordCollectionShareUiState

    data class Generating(
        val sessionId: Long,
        val requestId: Long,
        val snapshot: RecordCollectionShareSnapshot,
        val showStatistics: Boolean,
    ) : RecordCollectionShareUiState

    data class ReadyVisible(
        val sessionId: Long,
        val requestId: Long,
        val snapshot: RecordCollectionShareSnapshot,
        val showStatistics: Boolean,
        val artifact: RecordCollectionShareArtifact,
        val isWechatAvailable: Boolean,
    ) : RecordCollectionShareUiState

    /**
     * Keeps the artifact on screen and the statistics flag it was built with, while targetArtifact
     * and motionCompleted track the replacement.
     */
    data class ReRendering(
        val sessionId: Long,
        val requestId: Long,
        val snapshot: RecordCollectionShareSnapshot,
        val showStatistics: Boolean,
        val artifact: RecordCollectionShareArtifact,
        val artifactShowStatistics: Boolean,
        val targetArtifact: RecordCollectionShareArtifact? = null,
        val motionCompleted: Boolean = false,
        val isWechatAvailable: Boolean,
    ) : RecordCollectionShareUiState
}
