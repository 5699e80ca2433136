/*
 * Registers MallServiceImpl's shared singleton as the IMallService implementation for TheRouter's
 * service lookup, so every lookup shares one state and event stream.
 */
@file:JvmName("MallServiceImplKt")

package com.solnodex.component.mall.impl

import com.solnodex.component.mall.api.IMallService
import com.therouter.inject.ServiceProvider

@ServiceProvider
fun provideMallService(): IMallService {
    return MallServiceImpl.getInstance()
}
