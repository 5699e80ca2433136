/*
 * Supplies NavDirections for the two player-opening actions; each wraps only an action id, so no
 * arguments travel with the navigation.
 */
package com.solnodex.symphony

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MobileNavigationDirections private constructor() {
  companion object {
    public fun actionOpenCodiPlayer(): NavDirections =
        ActionOnlyNavDirections(R.id.action_open_codi_player)

    public fun actionOpenPlayer(): NavDirections = ActionOnlyNavDirections(R.id.action_open_player)
  }
}
