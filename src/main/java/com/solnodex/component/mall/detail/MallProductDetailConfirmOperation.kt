/*
 * Product operations a confirmation dialog can carry: off-shelf and delete.
 */
package com.solnodex.component.mall.detail

enum class MallProductDetailConfirmOperation {
    OFF_SHELF,
    DELETE
}
