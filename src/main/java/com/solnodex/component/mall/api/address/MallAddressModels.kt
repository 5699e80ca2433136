/*
 * Declares the shared address display limit constant, set to 30.
 */
package com.solnodex.component.mall.api.address

const val MALL_ADDRESS_DISPLAY_LIMIT = 30
