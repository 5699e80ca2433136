/*
 * Unannotated mirror of OrderActionResponseDto, so Gson decodes it by default reflection.
 */
package com.solnodex.component.mall.order.list.data

internal data class OrderActionResponseWireDto(
    val h5Url: String? = null,
)
