/*
 * Whether a product is on sale, off shelf, or unknown.
 */
package com.solnodex.component.mall.api.data

enum class MallProductAvailability {
    IN_SALE,
    OFF_SHELF,
    UNKNOWN,
}
