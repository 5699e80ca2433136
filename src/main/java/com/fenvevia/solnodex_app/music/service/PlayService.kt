package com.fenvevia.solnodex_app.music.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.fenvevia.solnodex_app.music.player.NewDefaultPlayerManager

/**
 * The bound service that hands MusicPlayManager its player: the binder is the
 * NewDefaultPlayerManager itself, which MusicPlayManager initialises once connected.
 */
class PlayService : Service() {

    private val playerManager = NewDefaultPlayerManager()

    override fun onBind(intent: Intent?): IBinder = playerManager
}
