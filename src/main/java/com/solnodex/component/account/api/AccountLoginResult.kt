/*
 * Login outcome carried in AccountLoginApi results, saying whether personal info must be filled.
 */
package com.solnodex.component.account.api

data class AccountLoginResult(
    val needFillPersonalInfo: Boolean,
)
