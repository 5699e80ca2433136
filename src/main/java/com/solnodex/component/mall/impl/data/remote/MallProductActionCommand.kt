/*
 * Pairs a request body with its success message and product identity.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallProductActionCommand<T>(
    val body: T,
    val successMessage: String,
    val productId: String,
    val removesProduct: Boolean = false
)
