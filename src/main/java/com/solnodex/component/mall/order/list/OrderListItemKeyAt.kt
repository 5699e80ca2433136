/*
 * Index-based adapter for item keys; the key function must return a non-null value.
 */
package com.solnodex.component.mall.order.list

class OrderListItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
