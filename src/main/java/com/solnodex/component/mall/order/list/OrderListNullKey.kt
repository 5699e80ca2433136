/*
 * A key or content-type function that returns null for every input.
 */
package com.solnodex.component.mall.order.list

object OrderListNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
