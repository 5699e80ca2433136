package com.solnodex.symphony.mall

import com.solnodex.component.mall.api.IMallOrderHostApi
import com.therouter.inject.ServiceProvider

/**
 * Registers the singleton so that TheRouter can resolve IMallOrderHostApi.
 */
@ServiceProvider
internal fun provideMallOrderHostApi(): IMallOrderHostApi = MallOrderHostProvider
