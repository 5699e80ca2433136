package com.solnodex.symphony.common.account.session

/**
 * Account clean up callback for cancel operation.
 */
fun interface AccountCancelListener {
    /**
     * Receives the id of the account whose data should be cleaned up.
     */
    fun onAccountCancel(accountId: String)
}
