/*
 * Fills the mode and source properties of MallAddressListActivity from whatever the parsers
 * registered with TheRouter return. Each parser in TheRouter.parserList is asked for each
 * property, and any non-null String result is assigned, so a later request or parser overwrites an
 * earlier value. Failures are caught per request, so one bad parse does not stop the rest.
 */
package com.solnodex.component.mall.address

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

public object MallAddressListActivity__TheRouter__Autowired {
  @JvmStatic
  public val TAG: String = "Created by jdoe, and KSP Version is 1.3.2."

  @JvmStatic
  public val THEROUTER_APT_VERSION: String = "1.3.2"

  @JvmStatic
  public fun autowiredInject(targetParent: Any): Unit {
    // Any other target is ignored, so calling this with an unrelated object has no effect.
    if (targetParent is MallAddressListActivity) {
      for (parser: AutowiredParser in TheRouter.parserList) {
        // A null result leaves mode unchanged; a non-String result throws ClassCastException,
        // which the catch below absorbs.
        try {
          (parser.parse(
            "kotlin.String",
            targetParent,
            AutowiredItem(
              "kotlin.String",
              "",
              0,
              "",
              "com.solnodex.component.mall.address.MallAddressListActivity",
              "mode",
              false,
              ""
            )
          ) as String?)?.let { targetParent.mode = it }
        } catch (e: Exception) {
          // Exceptions are swallowed; the stack trace is printed only when TheRouter runs in debug
          // mode.
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
        try {
          (parser.parse(
            "kotlin.String",
            targetParent,
            AutowiredItem(
              "kotlin.String",
              "",
              0,
              "",
              "com.solnodex.component.mall.address.MallAddressListActivity",
              "source",
              false,
              ""
            )
          ) as String?)?.let { targetParent.source = it }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
        // Asks again for mode, this time with "mode" as the item's key and with a description, so
        // a value found under that key replaces one set above.
        try {
          (parser.parse(
            "kotlin.String",
            targetParent,
            AutowiredItem(
              "kotlin.String",
              "mode",
              0,
              "",
              "com.solnodex.component.mall.address.MallAddressListActivity",
              "mode",
              false,
              "No desc."
            )
          ) as String?)?.let { targetParent.mode = it }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
        try {
          (parser.parse(
            "kotlin.String",
            targetParent,
            AutowiredItem(
              "kotlin.String",
              "source",
              0,
              "",
              "com.solnodex.component.mall.address.MallAddressListActivity",
              "source",
              false,
              "No desc."
            )
          ) as String?)?.let { targetParent.source = it }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
      }
    }
  }
}
