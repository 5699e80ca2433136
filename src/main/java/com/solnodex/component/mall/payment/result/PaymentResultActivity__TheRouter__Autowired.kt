/*
 * Copies route parameters into a PaymentResultActivity's orderNo, paymentNo and productId fields.
 * For each parser in TheRouter.parserList it makes six String lookups, two per field: a first pass
 * whose AutowiredItem has an empty second argument, then a second pass where that argument equals
 * the field name. Any non-null result overwrites the field, so later lookups and later parsers
 * win. Each lookup has its own try block, so one failure never stops the rest.
 */
package com.solnodex.component.mall.payment.result

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

/**
 * ━━━━━━自动生成的代码━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━◎━━━━━
 * ━━━━━━━注意：应避免直接修改此文件━━━━━━━━━━━━━━━━━◎━━━━━━━━
 * 错误信息：
 *   1. 【可编译】警告：发现key为orderNo的同配置项的配置信息, 且存在不同之处
 *   2. 【可编译】警告：发现key为paymentNo的同配置项的配置信息, 且存在不同之处
 *   3. 【可编译】警告：发现key为productId的同配置项的配置信息, 且存在不同之处
 */
public object PaymentResultActivity__TheRouter__Autowired {
  @JvmStatic
  public val TAG: String = "Created by routerkit, and KSP Version is 1.3.2."

  @JvmStatic
  public val THEROUTER_APT_VERSION: String = "1.3.2"

  /**
   * 为 PaymentResultActivity 自动注入路由参数
   * @param target 非 PaymentResultActivity 实例时不做处理
   */
  @JvmStatic
  public fun autowiredInject(target: Any) {
    // Any other target type is silently ignored, so calling this with an unrelated object is a
    // no-op rather than a cast error.
    if (target is PaymentResultActivity) {
      // Every registered parser runs every lookup; with two parsers both returning values, the
      // second parser's value is the one left in the field.
      for (parser: AutowiredParser in TheRouter.parserList) {
        try {
          // The as String? cast sits inside the try, so a parser returning a non-String raises
          // ClassCastException that is caught below and leaves orderNo untouched.
          val value0 = parser.parse(
            "kotlin.String",target,AutowiredItem(
              "kotlin.String",
              "",
              0,
              "",
              "com.solnodex.component.mall.payment.result.PaymentResultActivity",
              "orderNo",
              false,
              ""
            )) as String?
          if (value0 != null) {
            target.orderNo = value0
          }
        } catch (e: Exception) {
          // Failures are printed only in debug mode and are otherwise dropped without trace.
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
    
        try {
          val value1 = parser.parse(
            "kotlin.String",target,AutowiredItem(
              "kotlin.String",
              "",
              0,
              "",
              "com.solnodex.component.mall.payment.result.PaymentResultActivity",
              "paymentNo",
              false,
              ""
            )) as String?
          if (value1 != null) {
            target.paymentNo = value1
          }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
    
        try {
          val value2 = parser.parse(
            "kotlin.String",target,AutowiredItem(
              "kotlin.String",
              "",
              0,
              "",
              "com.solnodex.component.mall.payment.result.PaymentResultActivity",
              "productId",
              false,
              ""
            )) as String?
          if (value2 != null) {
            target.productId = value2
          }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
    
        // This second orderNo lookup runs after all three first-pass lookups, so its non-null
        // value replaces value0's result from the same parser.
        try {
          val value3 = parser.parse(
            "kotlin.String",target,AutowiredItem(
              "kotlin.String",
              "orderNo",
              0,
              "",
              "com.solnodex.component.mall.payment.result.PaymentResultActivity",
              "orderNo",
              false,
              "No desc."
            )) as String?
          if (value3 != null) {
            target.orderNo = value3
          }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
    
        try {
          val value4 = parser.parse(
            "kotlin.String",target,AutowiredItem(
              "kotlin.String",
              "paymentNo",
              0,
              "",
              "com.solnodex.component.mall.payment.result.PaymentResultActivity",
              "paymentNo",
              false,
              "No desc."
            )) as String?
          if (value4 != null) {
            target.paymentNo = value4
          }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
    
        try {
          val value5 = parser.parse(
            "kotlin.String",target,AutowiredItem(
              "kotlin.String",
              "productId",
              0,
              "",
              "com.solnodex.component.mall.payment.result.PaymentResultActivity",
              "productId",
              false,
              "No desc."
            )) as String?
          if (value5 != null) {
            target.productId = value5
          }
        } catch (e: Exception) {
          if (TheRouter.isDebug) {
            e.printStackTrace()
          }
        }
      }
    }
  }
}
