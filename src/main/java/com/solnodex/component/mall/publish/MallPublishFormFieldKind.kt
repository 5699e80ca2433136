/*
 * Identifies the publish form's fields: release, photos, condition, sleeve, purchase details,
 * description, price and shipping.
 */
package com.solnodex.component.mall.publish

enum class MallPublishFormFieldKind {
    RELEASE,
    COVER_PHOTO,
    BACK_COVER_PHOTO,
    PHOTO_COUNT,
    CONDITION,
    SLEEVE,
    PURCHASE_DATE,
    PURCHASE_CHANNEL,
    PURCHASE_PRICE,
    DESCRIPTION,
    PRICE,
    SHIPPING,
    SHIPPING_ORIGIN,
}
