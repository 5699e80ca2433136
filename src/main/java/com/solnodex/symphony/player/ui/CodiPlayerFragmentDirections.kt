/*
 * Gives the Codi player screen its two navigation actions, each forwarding unchanged to the
 * graph-wide MobileNavigationDirections with no arguments added.
 */
package com.solnodex.symphony.player.ui

import androidx.navigation.NavDirections
import com.solnodex.symphony.MobileNavigationDirections

public class CodiPlayerFragmentDirections private constructor() {
  public companion object {
    public fun actionOpenCodiPlayer(): NavDirections =
        MobileNavigationDirections.actionOpenCodiPlayer()

    public fun actionOpenPlayer(): NavDirections = MobileNavigationDirections.actionOpenPlayer()
  }
}
