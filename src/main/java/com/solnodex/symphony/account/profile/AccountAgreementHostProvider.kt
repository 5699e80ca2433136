/*
 * Registers the single AccountAgreementHost object with TheRouter as the AccountAgreementHostApi
 * implementation.
 */
package com.solnodex.symphony.account.profile

import com.solnodex.component.account.api.AccountAgreementHostApi
import com.therouter.inject.ServiceProvider

@ServiceProvider
fun provideAccountAgreementHostApi(): AccountAgreementHostApi = AccountAgreementHost
