/*
 * Audit status of a product: none, pending or rejected.
 */
package com.solnodex.component.mall.api.data

enum class MallProductAuditState {
    NONE,
    PENDING,
    REJECTED,
}
