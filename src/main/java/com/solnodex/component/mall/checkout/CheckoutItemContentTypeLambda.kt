/*
 * Turns a per-item content-type function into an index-based lookup over a fixed list.
 */
package com.solnodex.component.mall.checkout

private class CheckoutItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
