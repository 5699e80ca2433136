/*
 * Names the failure kinds for loading, refreshing, deleting and saving addresses.
 */
package com.solnodex.component.mall.address

enum class MallAddressError {
    LOAD_FAILED,
    REFRESH_FAILED,
    DELETE_FAILED,
    SAVE_FAILED,
    SAVE_TIMEOUT,
    INVALID_ADDRESS_ID,
    ADDRESS_LIMIT_REACHED,
}
