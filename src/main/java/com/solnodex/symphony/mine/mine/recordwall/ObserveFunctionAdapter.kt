/*
 * Wraps a lambda as a LiveData Observer that forwards each value to it.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observe adapter for lambda -> Observer
internal class ObserveFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash follow the wrapped function, so two adapters around the same lambda count
     * as one observer.
     */
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) = function.invoke(value)
}
