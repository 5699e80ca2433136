/*
 * Defines the path and keys for passing a province, city and district choice, each as a code and
 * name pair, plus one trade-region flag key.
 */
package com.solnodex.component.mall.api

internal object MallRegionSelectorBridgeContract {
    /**
     * This path sits under /record rather than /mall, unlike the other mall paths here.
     */
    const val PATH = "/record/store_owner_region_select"
    const val KEY_PROVINCE_CODE = "mall_region_province_code"
    const val KEY_PROVINCE_NAME = "mall_region_province_name"
    const val KEY_CITY_CODE = "mall_region_city_code"
    const val KEY_CITY_NAME = "mall_region_city_name"
    const val KEY_DISTRICT_CODE = "mall_region_district_code"
    const val KEY_DISTRICT_NAME = "mall_region_district_name"
    const val KEY_USE_TRADE_REGION_CHILDREN = "mall_region_use_trade_region_children"
}
