/*
 * Identifies the four parts of a mall address, one constant each.
 */
package com.solnodex.component.mall.address

enum class MallAddressField {
    CONTACT_NAME,
    MOBILE,
    REGION,
    ADDRESS,
}
