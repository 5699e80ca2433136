/*
 * Copies route parameters onto a MallShopShellActivity's id, initialTab, ownerUid and source
 * fields by asking every registered AutowiredParser for each one. For each parser it makes eight
 * lookups, two per field, in a fixed order. Each non-null result overwrites the field, so the last
 * non-null answer wins. Failures are swallowed per lookup, so one bad value does not stop the
 * rest.
 */
package com.solnodex.component.mall.shop

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

public object MallShopShellActivity__TheRouter__Autowired {
    @JvmStatic
    public val THEROUTER_APT_VERSION: String = "1.3.2"

    @JvmStatic
    public val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

    @JvmStatic
    public fun autowiredInject(obj: Any) {
        // Any object that is not a MallShopShellActivity is left untouched.
        if (obj is MallShopShellActivity) {
            // Parsers are tried in list order. If two parsers both return a value for source, say
            // "a" then "b", the field ends as "b".
            for (parser: AutowiredParser in TheRouter.parserList) {
                // Each lookup has its own try, so an exception from one parser or one field skips
                // only that assignment.
                try { 
                // The cast to String? throws if a parser returns another type. That lands in the
                // catch below, and the field keeps its previous value.
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "id", false, "")) as String?
                if (`result` != null) {
                        // A null result leaves the field as it was, so a value found earlier is
                        // not cleared.
                        obj.id = `result`
                }
                } catch (e: Exception) {
                    // Stack traces are printed only in debug mode; otherwise the error leaves no
                    // output.
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "initialTab", false, "")) as String?
                if (`result` != null) {
                        obj.initialTab = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "ownerUid", false, "")) as String?
                if (`result` != null) {
                        obj.ownerUid = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "source", false, "")) as String?
                if (`result` != null) {
                        obj.source = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                // The second round repeats the four fields, this time with the field name as the
                // AutowiredItem's second argument and "No desc." as its last. Because it runs
                // after the first round, its non-null results take precedence.
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "id", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "id", false, "No desc.")) as String?
                if (`result` != null) {
                        obj.id = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "initialTab", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "initialTab", false, "No desc.")) as String?
                if (`result` != null) {
                        obj.initialTab = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "ownerUid", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "ownerUid", false, "No desc.")) as String?
                if (`result` != null) {
                        obj.ownerUid = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try { 
                // After this lookup the loop moves on to the next parser, which can again
                // overwrite all four fields.
                val `result`: String? = parser.parse("kotlin.String", obj, AutowiredItem("kotlin.String", "source", 0, "", "com.solnodex.component.mall.shop.MallShopShellActivity", "source", false, "No desc.")) as String?
                if (`result` != null) {
                        obj.source = `result`
                }
                } catch (e: Exception) {
                    if(TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
