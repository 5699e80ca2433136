/*
 * Holds one process-wide preload callback; a later set replaces the earlier one, and preloadImage
 * ignores null URLs and does nothing until a callback is set.
 */
package com.solnodex.symphony.common.utils.extensions

object FlutterPreloadImagesHelper {

    private var callback: ((String) -> Unit)? = null

    internal fun preloadImage(url: String?) {
        callback?.let { cb ->
            url?.let { cb(it) }
        }
    }

    fun setPreloadImagesCallback(callback: (String) -> Unit) {
        this.callback = callback
    }
}
