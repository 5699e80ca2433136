/*
 * Contract with one reset method and an identity-hash-based default id.
 */
package com.solnodex.symphony.helper

interface UserChangeHandler {
    fun clearAndRefresh()
    fun cacheId(): Int = System.identityHashCode(this)
}
