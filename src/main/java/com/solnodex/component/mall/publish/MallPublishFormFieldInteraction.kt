/*
 * Names the picker, selector or editor a form field uses; NONE means no interaction.
 */
package com.solnodex.component.mall.publish

enum class MallPublishFormFieldInteraction {
    NONE,
    COVER_PICKER,
    BACK_COVER_PICKER,
    ADD_PHOTO,
    SELECTOR,
    DATE_SELECTOR,
    TEXT_EDITOR,
    PRICE_EDITOR,
    SHIPPING_EDITOR,
    ADDRESS_SELECTOR,
}
