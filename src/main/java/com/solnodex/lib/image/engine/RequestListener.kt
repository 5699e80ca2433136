package com.solnodex.lib.image.engine

/**
 * Engine-agnostic load callbacks; [onSuccess] receives the engine's image object.
 */
interface RequestListener {
    fun onStart()
    fun onSuccess(result: Any)
    fun onError(error: Throwable)
}
