/*
 * Holds QR code details, with the expiry given in seconds. It is Serializable, and
 * serialVersionUID is fixed.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import java.io.Serializable

data class GetQrcodeBean(
    var expireSeconds: Int,
    var sceneStr: String,
    var url: String,
    var qrCodeUrl: String,
) : Serializable {

    companion object {
        private const val serialVersionUID = -1105119478457903202L
    }
}
