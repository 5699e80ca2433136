/*
 * Turns a per-item key function into an index-based lookup over a fixed list.
 */
package com.solnodex.component.mall.checkout

private class CheckoutItemKeyLambda<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
