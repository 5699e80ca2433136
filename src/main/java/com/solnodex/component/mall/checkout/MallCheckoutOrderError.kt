/*
 * Maps order error code strings to checkout errors and flags whether each is shown to the user at
 * the confirm and create steps. The companion builds one set of codes for each step and looks
 * errors up by code.
 */
package com.solnodex.component.mall.checkout

enum class MallCheckoutOrderError(
    val code: String,
    val availableOnConfirm: Boolean,
    val availableOnCreate: Boolean = true,
) {
    /**
     * This is the only entry left out of both sets, since availableOnCreate defaults to true for
     * the rest.
     */
    PRODUCT_NOT_EXIST("B10003", availableOnConfirm = false, availableOnCreate = false),
    PRODUCT_OFFLINE_OR_NOT_FOUND("B10201", availableOnConfirm = true),
    PRODUCT_SOLD_OUT("B10222", availableOnConfirm = true),
    PRODUCT_VERSION_CHANGED("B10216", availableOnConfirm = true),
    BUY_SELF_NOT_ALLOWED("B10202", availableOnConfirm = true),
    BUYER_BLACKLISTED("B10219", availableOnConfirm = true),
    ADDRESS_INVALID("B10203", availableOnConfirm = false),
    AMOUNT_CHANGED("B10220", availableOnConfirm = false);

    companion object {
        val confirmUserFacingCodes: Set<String> = entries
            .filter { it.availableOnConfirm }
            .map(MallCheckoutOrderError::code)
            .toSet()
        val createUserFacingCodes: Set<String> = entries
            .filter { it.availableOnCreate }
            .map(MallCheckoutOrderError::code)
            .toSet()

        /**
         * Returns null for any code not listed here.
         */
        fun fromCode(code: String): MallCheckoutOrderError? = entries.find { it.code == code }
    }
}
