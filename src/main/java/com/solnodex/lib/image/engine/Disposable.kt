/*
 * Contract for a resource handle: release it, then query whether it's released.
 */
package com.solnodex.lib.image.engine

interface Disposable {
    fun dispose()
    fun isDisposed(): Boolean
}
