/*
 * Copies route extras into the two nullable String fields of MallSelfShopShellActivity. For every
 * parser TheRouter has registered, it asks for initialTab and source twice each: first with an
 * empty key, then with the field name as key. A non-null result overwrites the field, so later
 * items and later parsers win. A null result leaves the previous value.
 * MallSelfShopShellActivity.onCreate reads these fields right after TheRouter.inject.
 */
package com.solnodex.component.mall.shop

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

/**
 * 我们知道添加 @Autowired 注解的目的是为了将外部传来的参数自动设置进类里
 * 下面的代码就是将 MallSelfShopShellActivity 里添加了 @Autowired 注解的字段抽取出来，
 * 依次解析赋值
 */
public object MallSelfShopShellActivity__TheRouter__Autowired {

  @JvmStatic
  public val THEROUTER_APT_VERSION: String = "1.3.2"

  @JvmStatic
  public val TAG: String = "Created by devuser, and KSP Version is 1.3.2."

  /**
   * 注入方法
   * @param obj 要被注入的对象
   */
  @JvmStatic
  public fun autowiredInject(obj: Any) {
    // Any other object is ignored, so calling this with an unrelated target has no effect.
    if (obj !is MallSelfShopShellActivity) return
    val target = obj
    // Each parser gets every item in turn. With no parsers registered, both fields keep their
    // prior values.
    for (item: AutowiredParser in TheRouter.parserList) {
      try {
        val p =
            item.parse(
              "kotlin.String",
              target,
              AutowiredItem(
                "kotlin.String",
                "",
                0,
                "",
                "com.solnodex.component.mall.shop.MallSelfShopShellActivity",
                "initialTab",
                false,
                ""
              )
            ) as String?
        if (p != null) {
          target.initialTab = p
        }
      } catch (e: Exception) {
        // A failing parse or cast skips only this one field for this parser, and the loop
        // continues. The stack trace is printed only in debug mode.
        if (TheRouter.isDebug) {
          e.printStackTrace()
        }
      }
      try {
        val p =
            item.parse(
              "kotlin.String",
              target,
              AutowiredItem(
                "kotlin.String",
                "",
                0,
                "",
                "com.solnodex.component.mall.shop.MallSelfShopShellActivity",
                "source",
                false,
                ""
              )
            ) as String?
        if (p != null) {
          target.source = p
        }
      } catch (e: Exception) {
        if (TheRouter.isDebug) {
          e.printStackTrace()
        }
      }
      // The same fields again, now looked up under their own names. A non-null value here replaces
      // whatever the empty-key lookup set above.
      try {
        val p =
            item.parse(
              "kotlin.String",
              target,
              AutowiredItem(
                "kotlin.String",
                "initialTab",
                0,
                "",
                "com.solnodex.component.mall.shop.MallSelfShopShellActivity",
                "initialTab",
                false,
                "No desc."
              )
            ) as String?
        if (p != null) {
          target.initialTab = p
        }
      } catch (e: Exception) {
        if (TheRouter.isDebug) {
          e.printStackTrace()
        }
      }
      try {
        val p =
            item.parse(
              "kotlin.String",
              target,
              AutowiredItem(
                "kotlin.String",
                "source",
                0,
                "",
                "com.solnodex.component.mall.shop.MallSelfShopShellActivity",
                "source",
                false,
                "No desc."
              )
            ) as String?
        if (p != null) {
          target.source = p
        }
      } catch (e: Exception) {
        if (TheRouter.isDebug) {
          e.printStackTrace()
        }
      }
    }
  }
}
