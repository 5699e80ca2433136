/*
 * Holds the integer codes sent to and read from the backend for product availability, filter type,
 * sort order and review status, so request builders and parsers share one set of values.
 */
package com.solnodex.component.mall.api.data

object MallShopProductListContract {
    // 后端 available_status 为商户态枚举值：2 待上架、10 在售、20 已下线、26 已售出。
    const val AVAILABLE_STATUS_PENDING_LISTING = 2
    const val AVAILABLE_STATUS_IN_SALE = 10
    const val AVAILABLE_STATUS_OFFLINE = 20
    /**
     * Alias of the offline code, so either name sends 20.
     */
    const val AVAILABLE_STATUS_OFF_SHELF = AVAILABLE_STATUS_OFFLINE
    const val AVAILABLE_STATUS_SOLD = 26
    /**
     * Alias of the in-sale code, so both names resolve to 10.
     */
    const val AVAILABLE_STATUS_ONLINE = AVAILABLE_STATUS_IN_SALE

    // 后端 filter_type 取值 1-4。
    const val FILTER_GENRE = 1
    const val FILTER_STYLE = 2
    const val FILTER_CONDITION = 3
    const val FILTER_SLEEVE = 4

    const val SORT_DEFAULT = 0
    const val SORT_PRICE_ASC = 1
    const val SORT_PRICE_DESC = 2

    const val CHECK_STATUS_REVIEWING = 10
    const val CHECK_STATUS_MANUAL_REVIEW = 11
    const val CHECK_STATUS_APPROVED = 20
    const val CHECK_STATUS_REJECTED = 30
}
