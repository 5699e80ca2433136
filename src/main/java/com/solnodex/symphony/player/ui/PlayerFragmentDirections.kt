/*
 * Gives the player screen the same two actions as the Codi player screen, both delegating to
 * MobileNavigationDirections, so both screens share destinations.
 */
package com.solnodex.symphony.player.ui

import androidx.navigation.NavDirections
import com.solnodex.symphony.MobileNavigationDirections

public class PlayerFragmentDirections private constructor() {
  public companion object {
    public fun actionOpenCodiPlayer(): NavDirections =
        MobileNavigationDirections.actionOpenCodiPlayer()

    public fun actionOpenPlayer(): NavDirections = MobileNavigationDirections.actionOpenPlayer()
  }
}
