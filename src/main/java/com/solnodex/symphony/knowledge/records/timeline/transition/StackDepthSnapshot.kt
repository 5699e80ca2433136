/*
 * Records how a card is layered: its role, z-index, scale, scrim alpha and shadow alpha.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

data class StackDepthSnapshot(
    val role: StackRole,
    val zIndex: Float,
    val scale: Float,
    val scrimAlpha: Float,
    val shadowAlpha: Float,
) {
    companion object {
        /**
         * Main sits at z-index 1000 with full scale, no scrim and full shadow.
         */
        val Main = StackDepthSnapshot(
            role = StackRole.Main,
            zIndex = 1000f,
            scale = 1f,
            scrimAlpha = 0f,
            shadowAlpha = 1f,
        )
    }
}
