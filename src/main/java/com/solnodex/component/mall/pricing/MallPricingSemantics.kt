/*
 * A shared constant naming the service-fee info body element.
 */
package com.solnodex.component.mall.pricing

object MallPricingSemantics {
    const val SERVICE_FEE_INFO_BODY = "mall_service_fee_info_body"
}
