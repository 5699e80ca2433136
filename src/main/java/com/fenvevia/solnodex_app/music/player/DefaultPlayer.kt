package com.fenvevia.solnodex_app.music.player

/**
 * Player states as PlayerListener reports them.
 */
object DefaultPlayer {

    object Status {
        const val IDLE = 0
        const val BUFFERING = 1
        /** Playing, or playing again after a pause. */
        const val REPLAY = 2
        const val PAUSE = 3
        const val COMPLETED = 4
    }
}
