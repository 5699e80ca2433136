/*
 * Declares a host hook that opens an H5 page for an order number, with an optional request code.
 */
package com.solnodex.component.mall.api

import android.content.Context

interface IMallOrderHostApi {
    fun openH5(context: Context, url: String, orderNo: String, requestCode: Int? = null): Boolean
}
