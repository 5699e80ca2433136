/*
 * Lists the sort modes with the codes and labels that the dialog JSON uses.
 */
package com.solnodex.component.mall.bridge

enum class MallShopSortMode(val code: Int, val label: String) {
    DEFAULT(1, "默认排序"),
    PRICE_ASC(2, "价格低到高"),
    PRICE_DESC(3, "价格高到低");

    companion object {
        /**
         * Unknown codes map to DEFAULT, so this never returns null.
         */
        fun fromCode(code: Int): MallShopSortMode =
            entries.firstOrNull { it.code == code } ?: DEFAULT
    }
}
