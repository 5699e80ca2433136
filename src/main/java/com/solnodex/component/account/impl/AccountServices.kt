/*
 * Holds one instance of each service implementation; Kotlin creates all four together on first
 * access to the object, which also starts the profile service's collector.
 */
package com.solnodex.component.account.impl

import com.solnodex.component.account.api.AccountLifecycleApi
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountSessionApi

internal object AccountServices {
    val loginApi: AccountLoginApi = AccountLoginServiceImpl()
    val sessionApi: AccountSessionApi = AccountSessionServiceImpl()
    val profileApi: AccountProfileApi = AccountProfileServiceImpl()
    val lifecycleApi: AccountLifecycleApi = AccountLifecycleServiceImpl()
}
