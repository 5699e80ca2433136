/*
 * Copies route parameters into the orderNo, role and source properties of an OrderDetailActivity.
 * For each parser registered with TheRouter it makes six parse attempts: three with an empty key,
 * then three keyed by the property name. Any non-null String result overwrites the property, so
 * later attempts and later parsers take precedence. A failed parse is swallowed, and its stack
 * trace is printed only when TheRouter is in debug mode.
 */
package com.solnodex.component.mall.order.detail

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

object OrderDetailActivity__TheRouter__Autowired {
    @JvmStatic
    fun autowiredInject(target: Any) {
        // Any other target type is ignored without error, leaving all three properties untouched.
        val t = target as? OrderDetailActivity ?: return
        // Parsers run in list order, so a value from a later parser replaces one set by an earlier
        // parser.
        for (parser in TheRouter.parserList) {
            try {
                (parser.parse("kotlin.String", t, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.order.detail.OrderDetailActivity", "orderNo", false, "")) as String?)?.let { t.orderNo = it }
            } catch (ignore: Exception) {
                // A failing parse leaves the property at its previous value and does not stop the
                // remaining attempts.
                if (TheRouter.isDebug) {
                    ignore.printStackTrace()
                }
            }
            try {
                (parser.parse("kotlin.String", t, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.order.detail.OrderDetailActivity", "role", false, "")) as String?)?.let { t.role = it }
            } catch (ignore: Exception) {
                if (TheRouter.isDebug) {
                    ignore.printStackTrace()
                }
            }
            try {
                (parser.parse("kotlin.String", t, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.order.detail.OrderDetailActivity", "source", false, "")) as String?)?.let { t.source = it }
            } catch (ignore: Exception) {
                if (TheRouter.isDebug) {
                    ignore.printStackTrace()
                }
            }
            // These keyed attempts run after the empty-key ones, so any non-null value they return
            // replaces what the earlier attempts set for the same property.
            try {
                (parser.parse("kotlin.String", t, AutowiredItem("kotlin.String", "orderNo", 0, "", "com.solnodex.component.mall.order.detail.OrderDetailActivity", "orderNo", false, "No desc.")) as String?)?.let { t.orderNo = it }
            } catch (ignore: Exception) {
                if (TheRouter.isDebug) {
                    ignore.printStackTrace()
                }
            }
            try {
                (parser.parse("kotlin.String", t, AutowiredItem("kotlin.String", "role", 0, "", "com.solnodex.component.mall.order.detail.OrderDetailActivity", "role", false, "No desc.")) as String?)?.let { t.role = it }
            } catch (ignore: Exception) {
                if (TheRouter.isDebug) {
                    ignore.printStackTrace()
                }
            }
            try {
                (parser.parse("kotlin.String", t, AutowiredItem("kotlin.String", "source", 0, "", "com.solnodex.component.mall.order.detail.OrderDetailActivity", "source", false, "No desc.")) as String?)?.let { t.source = it }
            } catch (ignore: Exception) {
                if (TheRouter.isDebug) {
                    ignore.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    val TAG: String = "Created by kymjs, and KSP Version is 1.3.2."

    @JvmStatic
    val THEROUTER_APT_VERSION: String = "1.3.2"
}
