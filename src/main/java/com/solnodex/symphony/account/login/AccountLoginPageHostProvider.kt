/*
 * Registers the AccountLoginPageHost singleton with TheRouter as the AccountLoginPageHostApi
 * implementation.
 */
package com.solnodex.symphony.account.login

import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.therouter.inject.ServiceProvider

@ServiceProvider
fun provideAccountLoginPageHostApi(): AccountLoginPageHostApi = AccountLoginPageHost
