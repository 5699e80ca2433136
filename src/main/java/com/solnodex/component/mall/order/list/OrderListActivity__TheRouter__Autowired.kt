/*
 * Fills the String fields initialTab, role and source of an OrderListActivity from the parsers
 * registered with TheRouter. autowiredInject casts the target, then for each parser in
 * TheRouter.parserList tries every field twice: first with an empty key, then with the field name
 * as key. A non-null parse result is written into the activity, while a null leaves the field as
 * it was. A later attempt or a later parser can therefore overwrite an earlier value. An exception
 * in one attempt is swallowed and printed only in debug mode, and the next attempt still runs.
 */
package com.solnodex.component.mall.order.list

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

object OrderListActivity__TheRouter__Autowired {
    @JvmStatic
    val THEROUTER_APT_VERSION = "1.3.2"
    @JvmStatic
    val TAG = "Created by routerdev, and KSP Version is 1.3.2."

    @JvmStatic
    fun autowiredInject(target: Any) {
        // Any target that is not an OrderListActivity, null included, ends the method with nothing
        // set, so callers may pass any object.
        val activity = target as? com.solnodex.component.mall.order.list.OrderListActivity ?: return
        // Parser order decides the result: if two parsers both return a role, the second parser's
        // value is the one left on the activity.
        for (parser in TheRouter.parserList) {
                // Each field attempt sits in its own try block, so one failing parse stops neither
                // the remaining fields nor the remaining parsers.
                try {
                    (parser.parse<kotlin.String>("kotlin.String", activity, AutowiredItem("kotlin.String", "", 0, "",
                    "com.solnodex.component.mall.order.list.OrderListActivity",
                    "initialTab",
                    false, "")))?.let { 
                        activity.initialTab = it
                    }
                } catch (e: java.lang.Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try {
                    (parser.parse<kotlin.String>("kotlin.String", activity, AutowiredItem("kotlin.String", "", 0, "",
                    "com.solnodex.component.mall.order.list.OrderListActivity",
                    "role",
                    false, "")))?.let { 
                        activity.role = it
                    }
                } catch (e: java.lang.Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try {
                    (parser.parse<kotlin.String>("kotlin.String", activity, AutowiredItem("kotlin.String", "", 0, "",
                    "com.solnodex.component.mall.order.list.OrderListActivity",
                    "source",
                    false, "")))?.let { 
                        activity.source = it
                    }
                } catch (e: java.lang.Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                // This second round for the same three fields passes the field name as key and "No
                // desc." as description. When it yields a value, that value replaces whatever the
                // empty-key round set earlier in the same loop pass.
                try {
                    (parser.parse<kotlin.String>("kotlin.String", activity, AutowiredItem("kotlin.String", "initialTab", 0, "",
                    "com.solnodex.component.mall.order.list.OrderListActivity",
                    "initialTab",
                    false, "No desc.")))?.let { 
                        activity.initialTab = it
                    }
                } catch (e: java.lang.Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try {
                    (parser.parse<kotlin.String>("kotlin.String", activity, AutowiredItem("kotlin.String", "role", 0, "",
                    "com.solnodex.component.mall.order.list.OrderListActivity",
                    "role",
                    false, "No desc.")))?.let { 
                        activity.role = it
                    }
                } catch (e: java.lang.Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try {
                    (parser.parse<kotlin.String>("kotlin.String", activity, AutowiredItem("kotlin.String", "source", 0, "",
                    "com.solnodex.component.mall.order.list.OrderListActivity",
                    "source",
                    false, "No desc.")))?.let { 
                        activity.source = it
                    }
                } catch (e: java.lang.Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
        }
    }
}
