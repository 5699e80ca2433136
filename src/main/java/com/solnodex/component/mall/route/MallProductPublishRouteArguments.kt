/*
 * Typed publish parameters built from raw publish route text.
 */
package com.solnodex.component.mall.route

import com.solnodex.component.mall.api.IMallService

data class MallProductPublishRouteArguments(
    val publishParams: IMallService.ProductPublishParams,
)
