/*
 * Groups two integer status codes, ONLINE as 10 and OFFLINE as 20.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

object RecordAvailableStatus {
    const val ONLINE = 10
    const val OFFLINE = 20
}
