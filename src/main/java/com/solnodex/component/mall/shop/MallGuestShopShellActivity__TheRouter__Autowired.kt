/*
 * Fills the id and source fields of a MallGuestShopShellActivity by querying every parser in
 * TheRouter.parserList. For each parser it makes four attempts in a fixed order, two per field
 * with different key descriptors. Any non-null result overwrites the field, so the last successful
 * attempt wins. Null results leave a field as it was.
 */
package com.solnodex.component.mall.shop

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

public object MallGuestShopShellActivity__TheRouter__Autowired {
    /**
     * Static constants; autowiredInject never reads them.
     */
    @JvmStatic
    public val TAG: String = "Created by jdoe, and KSP Version is 1.3.2."

    @JvmStatic
    public val THEROUTER_APT_VERSION: String = "1.3.2"

    @JvmStatic
    public fun autowiredInject(obj: Any) {
        // Any other object type returns at once and nothing is assigned.
        val activity = obj as? MallGuestShopShellActivity ?: return
        TheRouter.parserList.forEach { parser ->
            try {
                // This attempt uses an empty key. The attempt keyed "id" runs after it, so a
                // non-null result there replaces this one.
                val value = parser.parse(
                    "kotlin.String",
                    activity,
                    AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.shop.MallGuestShopShellActivity", "id", false, "")
                ) as kotlin.String?
                if (null != value) activity.id = value
            } catch (e: Exception) {
                // A throwing parser does not stop the remaining attempts or parsers, and the trace
                // prints only in debug mode.
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
            try {
                val value = parser.parse(
                    "kotlin.String",
                    activity,
                    AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.shop.MallGuestShopShellActivity", "source", false, "")
                ) as kotlin.String?
                if (null != value) activity.source = value
            } catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
            try {
                // Example: if one parser yields "a" here and a later parser yields "b", id ends as
                // "b". A later null keeps "a".
                val value = parser.parse(
                    "kotlin.String",
                    activity,
                    AutowiredItem("kotlin.String", "id", 0, "", "com.solnodex.component.mall.shop.MallGuestShopShellActivity", "id", false, "No desc.")
                ) as kotlin.String?
                if (null != value) activity.id = value
            } catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
            try {
                val value = parser.parse(
                    "kotlin.String",
                    activity,
                    AutowiredItem("kotlin.String", "source", 0, "", "com.solnodex.component.mall.shop.MallGuestShopShellActivity", "source", false, "No desc.")
                ) as kotlin.String?
                if (null != value) activity.source = value
            } catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
        }
    }
}
