/*
 * Immutable session state. A session is usable only with a non-empty cookie and a known user type,
 * and anything short of a usable non-visitor counts as visitor.
 */
package com.solnodex.symphony.common.account.session

data class AccountSessionSnapshot(
    val sessionId: Long = 0L,
    val userType: Int = AccountUserType.UNKNOWN,
    val uid: Long? = null,
    val authCookie: String = ""
) {
    val hasUsableSession: Boolean
        get() = authCookie.isNotEmpty() && userType > AccountUserType.UNKNOWN

    val isLoginUser: Boolean
        get() = hasUsableSession && userType != AccountUserType.VISITOR

    val isVisitor: Boolean
        get() = !isLoginUser
}
