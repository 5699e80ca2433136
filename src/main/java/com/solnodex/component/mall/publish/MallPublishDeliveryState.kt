/*
 * Holds the delivery part of the publish form: the shipping choice, whether the user has made one,
 * and the origin address. It derives validity flags and display text from these. Both display
 * getters check validity first and show a prompt when the data is not valid.
 */
package com.solnodex.component.mall.publish

import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.pricing.MallShippingMode
import com.solnodex.component.mall.pricing.MallShippingSelection
import java.math.RoundingMode

/**
 * The default shipping mode is FREE, but shippingSelected starts false, so shipping counts as
 * invalid until the user picks an option.
 */
data class MallPublishDeliveryState(
    val shipping: MallShippingSelection = MallShippingSelection(
        mode = MallShippingMode.FREE,
        fixedShippingAmount = null
    ),
    val shippingSelected: Boolean = false,
    val origin: MallAddress? = null
) {
    /**
     * A missing origin, a null addressId, or a blank addressId all count as invalid.
     */
    val hasValidOrigin: Boolean
        get() = !origin?.addressId?.trim().isNullOrEmpty()

    val hasValidShipping: Boolean
        get() = if (!shippingSelected) false else when (shipping.mode) {
            MallShippingMode.FREE -> true
            MallShippingMode.DISTANCE -> true
            MallShippingMode.FIXED -> {
                // FIXED needs a non-null amount of zero or more. For example, 0 and 8.00 pass,
                // while -0.01 and null fail.
                shipping.fixedShippingAmount?.let { it.signum() >= 0 } == true
            }
        }

    val originDisplayText: String
        get() {
            val current = origin ?: return "请添加地址"
            if (!hasValidOrigin) return "请添加地址"
            // Joins the non-blank parts with no separator. A missing town name becomes empty and
            // is dropped.
            return listOf(
                current.provinceName,
                current.cityName,
                current.districtName,
                current.townName.orEmpty(),
                current.address
            ).filter { it.isNotBlank() }.joinToString(separator = "")
        }

    val shippingDisplayText: String
        get() {
            if (!hasValidShipping) return "请选择邮费设置"
            return when (shipping.mode) {
                MallShippingMode.FREE -> "包邮"
                MallShippingMode.DISTANCE -> "按距离付费"
                MallShippingMode.FIXED -> {
                    // Truncates to two decimal places without rounding up. For example, 12.345
                    // shows as 12.34 and 5 shows as 5.00.
                    val amount = shipping.fixedShippingAmount?.setScale(2, RoundingMode.DOWN)?.toPlainString() ?: "0.00"
                    "固定邮费 ¥$amount"
                }
            }
        }
}
