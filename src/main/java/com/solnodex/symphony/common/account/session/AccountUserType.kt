/*
 * User-type codes; the snapshot treats any value above UNKNOWN as known.
 */
package com.solnodex.symphony.common.account.session

object AccountUserType {
    const val UNKNOWN = 0
    const val VISITOR = 1
    const val NORMAL = 2
    const val VIP = 3
}
