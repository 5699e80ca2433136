/*
 * A single-method callback that passes an account id string to whoever implements it.
 */
package com.solnodex.symphony.common.manager

interface CancelAccountInterface {
    fun onAccountCancel(accountId : String);
}
