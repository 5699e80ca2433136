/*
 * Page states the address list moves between after each load.
 */
package com.solnodex.component.mall.address

enum class MallAddressPageStatus {
    INITIAL_LOADING,
    ERROR,
    EMPTY,
    CONTENT,
}
