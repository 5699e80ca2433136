/*
 * Navigation directions from the listen screen: a factory returning argument-free NavDirections
 * for the action to the device screen.
 */
package com.solnodex.symphony.listen

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnodex.symphony.R

class ListenFragmentDirections private constructor() {
  companion object {
    @CheckResult
    public fun actionListenFragmentToDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_listenFragment_to_deviceFragment)
  }
}
