/*
 * Lists the four display styles a publish form value can use.
 */
package com.solnodex.component.mall.publish

enum class MallPublishFormValueStyle {
    PRIMARY,
    SECONDARY,
    QUATERNARY,
    ERROR,
}
