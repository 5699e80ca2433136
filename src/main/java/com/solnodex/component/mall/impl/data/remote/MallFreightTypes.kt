/*
 * Integer freight-type codes, the kind of value the delivery DTO's freightType holds.
 */
package com.solnodex.component.mall.impl.data.remote

object MallFreightTypes {
    const val FREE: Int = 10
    const val FIXED: Int = 30
    const val DISTANCE: Int = 20
}
