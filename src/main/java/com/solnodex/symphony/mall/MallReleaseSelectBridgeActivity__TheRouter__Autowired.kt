/*
 * Fills the source property of MallReleaseSelectBridgeActivity from TheRouter's parsers and
 * ignores any other target. For every registered parser it tries two lookups, first with an empty
 * key and then with the key "source". A later non-null result overwrites an earlier one, so the
 * last successful lookup decides the value. Parser exceptions are swallowed, and a stack trace is
 * printed only in debug mode.
 */
package com.solnodex.symphony.mall

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

public object MallReleaseSelectBridgeActivity__TheRouter__Autowired {

  @JvmStatic
  public val THEROUTER_APT_VERSION: String = "1.3.2"

  @JvmStatic
  public val TAG: String = "Created by kymjs, and KSP Version is 1.3.2."

  @JvmStatic
  public fun autowiredInject(target: Any) {
    if (target is MallReleaseSelectBridgeActivity) {
      val activity: MallReleaseSelectBridgeActivity = target
      for (parser in TheRouter.parserList) {
        try {
          (parser.parse("kotlin.String", activity, AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.symphony.mall.MallReleaseSelectBridgeActivity", "source", required = false, "")) as String?)?.let { activity.`source` = it }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
        try {
          (parser.parse("kotlin.String", activity, AutowiredItem("kotlin.String", "source", 0, "", "com.solnodex.symphony.mall.MallReleaseSelectBridgeActivity", "source", required = false, "No desc.")) as String?)?.let { activity.`source` = it }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
      }
    }
  }
}
