/*
 * A single shared function that returns a null key for any item.
 */
package com.solnodex.component.mall.checkout

private object CheckoutItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
