/*
 * Kinds of product action that a card action can carry.
 */
package com.solnodex.component.mall.api.data

enum class MallProductActionKind {
    PRICE_DROP,
    EDIT,
    OFF_SHELF,
    ON_SHELF,
    RESUBMIT,
    DELETE,
}
