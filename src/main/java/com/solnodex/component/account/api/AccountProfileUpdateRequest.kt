/*
 * Profile change request in which every field is optional and defaults to null.
 */
package com.solnodex.component.account.api

data class AccountProfileUpdateRequest(
    val nickname: String? = null,
    val avatar: String? = null,
    val userIntro: String? = null,
    val errorMessageOnFailure: String? = null
)
