/*
 * Registers AppDynaUriNavigation with TheRouter as the DynaUriNavigationApi service.
 */
package com.solnodex.symphony.navigate

import com.solnodex.lib.router.DynaUriNavigationApi
import com.therouter.inject.ServiceProvider

@ServiceProvider
fun provideDynaUriNavigationApi(): DynaUriNavigationApi = AppDynaUriNavigation
