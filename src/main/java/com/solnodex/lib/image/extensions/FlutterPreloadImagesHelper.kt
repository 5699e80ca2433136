/*
 * Holds one process-wide callback that passes image URLs to Flutter for preloading.
 */
package com.solnodex.lib.image.extensions

object FlutterPreloadImagesHelper {

    /** Flutter 端的预加载回调 */
    private var callback: ((String) -> Unit)? = null

    /**
     * Calling this again replaces the previous callback.
     */
    fun setPreloadImagesCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    internal fun preloadImage(url: String?) {
        // Does nothing for a null URL or when no callback has been set.
        if (callback != null && url != null) {
            this.callback?.invoke(url)
        }
    }
}
