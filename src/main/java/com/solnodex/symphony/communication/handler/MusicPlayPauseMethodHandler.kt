/*
 * Handles MUSIC_PLAY_PAUSE by calling PlayerHelper.pauseMusic(); the call's arguments are not
 * read.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.helper.PlayerHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class MusicPlayPauseMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.MUSIC_PLAY_PAUSE

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    PlayerHelper.pauseMusic()
  }
}
