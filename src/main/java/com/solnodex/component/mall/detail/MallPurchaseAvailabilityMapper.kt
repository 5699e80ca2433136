/*
 * Turns a nullable purchase-button status code and an optional tip into a MallPurchaseAvailability
 * that gives the button's kind, its label and whether it is enabled. Only the buy-now code yields
 * an enabled button. The sold-out, off-shelf and unsupported codes, and any unknown or null code,
 * yield disabled states.
 */
package com.solnodex.component.mall.detail

object MallPurchaseAvailabilityMapper {
    private const val PURCHASE_BUTTON_STATUS_BUY_NOW = 10
    private const val PURCHASE_BUTTON_STATUS_SOLD_OUT = 20
    private const val PURCHASE_BUTTON_STATUS_OFF_SHELF = 30
    private const val PURCHASE_BUTTON_STATUS_UNSUPPORTED = 40

    /**
     * A null status matches no constant, so it falls through to the fallback branch with the same
     * result as an unknown code.
     */
    fun map(purchaseButtonStatus: Int?, purchaseButtonTip: String? = null): MallPurchaseAvailability {
        return when (purchaseButtonStatus) {
            PURCHASE_BUTTON_STATUS_BUY_NOW -> MallPurchaseAvailability(
                kind = MallPurchaseAvailabilityKind.BUY_NOW,
                buttonText = "立即购买",
                enabled = true,
            )

            PURCHASE_BUTTON_STATUS_SOLD_OUT -> MallPurchaseAvailability(
                kind = MallPurchaseAvailabilityKind.SOLD_OUT,
                buttonText = "已售罄",
                enabled = false,
            )

            PURCHASE_BUTTON_STATUS_OFF_SHELF -> MallPurchaseAvailability(
                kind = MallPurchaseAvailabilityKind.OFF_SHELF,
                buttonText = "已下架",
                enabled = false,
            )

            // Only the explicit unsupported code carries the tip, and a null or blank tip is
            // dropped so disabledClickMessage stays unset; the fallback branch shows the same
            // label but never a tip.
            PURCHASE_BUTTON_STATUS_UNSUPPORTED -> MallPurchaseAvailability(
                kind = MallPurchaseAvailabilityKind.UNSUPPORTED,
                buttonText = "暂不支持购买",
                enabled = false,
                disabledClickMessage = purchaseButtonTip?.takeIf(String::isNotBlank),
            )

            else -> MallPurchaseAvailability(
                kind = MallPurchaseAvailabilityKind.UNSUPPORTED,
                buttonText = "暂不支持购买",
                enabled = false,
            )
        }
    }
}
