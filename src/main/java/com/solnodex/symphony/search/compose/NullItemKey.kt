/*
 * A shared function object that ignores its argument and always returns null.
 */
package com.solnodex.symphony.search.compose

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
