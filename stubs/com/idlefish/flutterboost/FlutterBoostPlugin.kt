// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostPlugin (flutter_boost is not served): a container
// that appears becomes the top one in the container manager.
package com.idlefish.flutterboost

import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.idlefish.flutterboost.containers.FlutterContainerManager

class FlutterBoostPlugin {

    fun onContainerAppeared(container: FlutterBoostFragment, onReady: Runnable?) {
        FlutterContainerManager.instance().activateContainer(container)
        onReady?.run()
    }

    fun onContainerDestroyed(container: FlutterBoostFragment) {
        FlutterContainerManager.instance().removeContainer(container)
    }
}
