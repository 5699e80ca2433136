/*
 * Adapts a per-item content-type function to the index-based form, reading items at each index.
 */
package com.solnodex.component.mall.order.list

class OrderListItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
