/*
 * Gathers every input the shop screen's logic can receive into one sealed type, so a when over it
 * can cover all cases without an else branch. Inputs that carry no data are singleton objects.
 * Inputs with a payload, such as a tab, a product id or a dialog result, are data classes holding
 * exactly those values.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallProductActionKind
import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode

sealed class MallShopIntent {
    object Refresh : MallShopIntent()

    data class TabSelected(val tab: IMallService.ShopTab) : MallShopIntent()

    data class ProductClicked(val productId: String) : MallShopIntent()

    data class ProductActionClicked(
        val productId: String,
        val actionKind: MallProductActionKind
    ) : MallShopIntent()

    object SortClicked : MallShopIntent()

    data class SortSelected(val sortMode: MallShopSortMode) : MallShopIntent()

    /**
     * The id is nullable, so a handler must treat a null id as its own case.
     */
    data class SortDialogResult(val selectedSortId: Int?) : MallShopIntent()

    object FilterClicked : MallShopIntent()

    data class FilterSelected(val filterState: MallShopFilterState) : MallShopIntent()

    /**
     * Filters arrive here as a nullable string rather than a MallShopFilterState, unlike
     * FilterSelected.
     */
    data class FilterDialogResult(val selectedFiltersJson: String?) : MallShopIntent()

    object PublishFromShopClicked : MallShopIntent()

    data class PublishFromShopResult(val success: Boolean, val message: String) : MallShopIntent()

    data class ComponentEvent(val event: IMallService.MallEvent) : MallShopIntent()

    object DeleteConfirmed : MallShopIntent()

    object DeleteDismissed : MallShopIntent()

    object PriceDropDismissed : MallShopIntent()

    data class PriceDropConfirmed(
        val productId: String,
        val priceText: String
    ) : MallShopIntent()

    object NavigationConsumed : MallShopIntent()

    object MessageConsumed : MallShopIntent()

}
