/*
 * Names three top bar states: hidden, manage with add, or done.
 */
package com.solnodex.component.mall.address

enum class MallAddressTopAction {
    HIDDEN,
    MANAGE_AND_ADD,
    DONE,
}
