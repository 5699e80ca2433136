/*
 * Unchecked failure that carries an optional error code beside its required message.
 */
package com.solnodex.component.mall.order.detail

class OrderDetailException(
    val code: String?,
    override val message: String,
) : RuntimeException(message)
