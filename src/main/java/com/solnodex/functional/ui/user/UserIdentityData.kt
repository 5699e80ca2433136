/*
 * Holds the fields DynaUserInfo reads; each defaults to null or an empty name.
 */
package com.solnodex.functional.ui.user

data class UserIdentityData(
    val avatarUrl: String? = null,
    val name: String = "",
    val badgeUrl: String? = null,
    val storeOwnerStatus: Int? = null
)
