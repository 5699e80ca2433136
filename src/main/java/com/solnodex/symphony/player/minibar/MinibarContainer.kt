/*
 * Lets screens show or hide the minibar through MinibarManager. By default, a container reports
 * that it shows the minibar.
 */
package com.solnodex.symphony.player.minibar

import android.app.Activity

interface MinibarContainer {

  fun showMinibar(activity: Activity) {
    MinibarManager.containerShowMinibar(activity)
  }

  fun hideMinibar(activity: Activity) {
    MinibarManager.containerHideMinibar(activity)
  }

  fun isShowMinibar():Boolean = true

}
