/*
 * Runtime failure carrying a remote error code alongside its message.
 */
package com.solnodex.component.mall.order.list

class OrderListRemoteException(
    val code: String,
    message: String
) : RuntimeException(message)
