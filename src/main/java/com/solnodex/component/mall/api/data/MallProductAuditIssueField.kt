/*
 * Product fields that an audit issue can point to.
 */
package com.solnodex.component.mall.api.data

enum class MallProductAuditIssueField {
    PHOTOS,
    CONDITION,
    SLEEVE,
    PURCHASE_DATE,
    PURCHASE_CHANNEL,
    PURCHASE_PRICE,
    DESCRIPTION,
    PRICE,
}
