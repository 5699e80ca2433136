/*
 * Defines the closed set of user actions and page events the product detail screen can report.
 * Because the class is sealed, a `when` expression over it must cover every case. Most intents are
 * payload-free singletons; only image clicks and management-action clicks carry data.
 */
package com.solnodex.component.mall.detail

import com.solnodex.component.mall.api.data.MallProductActionKind

sealed class MallProductDetailIntent {
    object PageVisible : MallProductDetailIntent()
    object RetryClicked : MallProductDetailIntent()
    object BackClicked : MallProductDetailIntent()
    object SellerClicked : MallProductDetailIntent()
    object ShopClicked : MallProductDetailIntent()
    object ManageClicked : MallProductDetailIntent()
    object BuyClicked : MallProductDetailIntent()
    /**
     * initialIndex chooses which image is shown first; no range check is made on it here.
     */
    data class ImageClicked(val initialIndex: Int) : MallProductDetailIntent()

    data class ManagementActionClicked(
        val actionKind: MallProductActionKind
    ) : MallProductDetailIntent()
    object ManagementDismissed : MallProductDetailIntent()
    object ConfirmConfirmed : MallProductDetailIntent()
    object ConfirmDismissed : MallProductDetailIntent()
    object NavigationConsumed : MallProductDetailIntent()
    object FinishConsumed : MallProductDetailIntent()
    object MessageConsumed : MallProductDetailIntent()
    object ReleaseClicked : MallProductDetailIntent()
}
