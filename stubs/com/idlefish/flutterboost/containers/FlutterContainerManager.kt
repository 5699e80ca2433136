// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterContainerManager (flutter_boost is not
// served): keeps the Flutter page containers in the order they appeared; the last one is on top.
package com.idlefish.flutterboost.containers

import java.lang.ref.WeakReference

class FlutterContainerManager private constructor() {

    private val containers = ArrayList<WeakReference<FlutterBoostFragment>>()

    /** Moves [container] to the top. */
    fun activateContainer(container: FlutterBoostFragment) {
        containers.removeAll { it.get() == null || it.get() === container }
        containers.add(WeakReference(container))
    }

    fun removeContainer(container: FlutterBoostFragment) {
        containers.removeAll { it.get() == null || it.get() === container }
    }

    fun getTopContainer(): FlutterBoostFragment? = containers.lastOrNull { it.get() != null }?.get()

    companion object {
        private val INSTANCE = FlutterContainerManager()

        @JvmStatic
        fun instance(): FlutterContainerManager = INSTANCE
    }
}
