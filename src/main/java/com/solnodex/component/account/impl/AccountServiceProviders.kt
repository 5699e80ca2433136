/*
 * Registers the account APIs with TheRouter's service lookup through @ServiceProvider functions.
 * Five of them hand out the shared instances from AccountServices, while the login launcher and
 * one-key login providers return Kotlin objects directly.
 */
package com.solnodex.component.account.impl

import com.solnodex.component.account.api.AccountLifecycleApi
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountLoginLauncherApi
import com.solnodex.component.account.api.AccountOneKeyLoginApi
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileEditorLauncherApi
import com.solnodex.component.account.api.AccountSessionApi
import com.solnodex.component.account.impl.login.AccountLoginGate
import com.solnodex.component.account.impl.login.onekey.OneKeyLoginHelper
import com.therouter.inject.ServiceProvider

@ServiceProvider
fun provideAccountSessionApi(): AccountSessionApi = AccountServices.sessionApi

@ServiceProvider
fun provideAccountProfileApi(): AccountProfileApi = AccountServices.profileApi

/**
 * Returns the same instance as provideAccountProfileApi, since AccountProfileApi extends the
 * launcher interface.
 */
@ServiceProvider
fun provideAccountProfileEditorLauncherApi(): AccountProfileEditorLauncherApi {
    return AccountServices.profileApi
}

@ServiceProvider
fun provideAccountLoginApi(): AccountLoginApi = AccountServices.loginApi

/**
 * This and the next provider return objects, so no AccountServices instance is involved.
 */
@ServiceProvider
fun provideAccountLoginLauncherApi(): AccountLoginLauncherApi = AccountLoginGate

@ServiceProvider
fun provideAccountOneKeyLoginApi(): AccountOneKeyLoginApi = OneKeyLoginHelper

@ServiceProvider
fun provideAccountLifecycleApi(): AccountLifecycleApi = AccountServices.lifecycleApi
