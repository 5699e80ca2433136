/*
 * Copies route arguments into the six String fields of MallProductPublishShellActivity. Every
 * parser in TheRouter.parserList is asked, in list order, for every field. A null result keeps the
 * field's current value, so the last non-null result wins. A field is left untouched only when
 * every parse returns null or fails. Each assignment sits in its own try block, so an exception
 * skips just that one assignment and the rest go on.
 */
package com.solnodex.component.mall.publish

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

public object MallProductPublishShellActivity__TheRouter__Autowired {
  @JvmStatic
  public fun autowiredInject(target: Any) {
    // Any other kind of target is ignored.
    if (target is MallProductPublishShellActivity) {
      // Each field is parsed twice per parser. The two passes differ only in the key and
      // description strings passed in the AutowiredItem.
      for (parser in TheRouter.parserList) {
        try {
          // The cast to String? throws if a parser returns another type. The catch below then
          // leaves the field with its earlier value.
          target.focusField = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "focusField", false, "")
          ) as kotlin.String? ?: target.focusField
        } catch (e: Exception) {
            // Stack traces are printed only when TheRouter is in debug mode. Otherwise the failure
            // is dropped silently.
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.id = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "id", false, "")
          ) as kotlin.String? ?: target.id
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.mode = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "mode", false, "")
          ) as kotlin.String? ?: target.mode
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.releaseId = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "releaseId", false, "")
          ) as kotlin.String? ?: target.releaseId
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.source = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "source", false, "")
          ) as kotlin.String? ?: target.source
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.targetType = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "targetType", false, "")
          ) as kotlin.String? ?: target.targetType
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          // The second pass runs after the first within the same parser, so a non-null result here
          // replaces whatever the first pass set.
          target.focusField = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "focusField", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "focusField", false, "No desc.")
          ) as kotlin.String? ?: target.focusField
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.id = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "id", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "id", false, "No desc.")
          ) as kotlin.String? ?: target.id
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.mode = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "mode", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "mode", false, "No desc.")
          ) as kotlin.String? ?: target.mode
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.releaseId = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "releaseId", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "releaseId", false, "No desc.")
          ) as kotlin.String? ?: target.releaseId
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.source = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "source", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "source", false, "No desc.")
          ) as kotlin.String? ?: target.source
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
        try {
          target.targetType = parser.parse(
              "kotlin.String",
              target,
              AutowiredItem("kotlin.String", "targetType", 0, "", "com.solnodex.component.mall.publish.MallProductPublishShellActivity", "targetType", false, "No desc.")
          ) as kotlin.String? ?: target.targetType
        } catch (e: Exception) {
            if (TheRouter.isDebug) e.printStackTrace()
        }
      }
    }
  }

  /**
   * Fixed descriptive strings. Nothing in this object reads them.
   */
  @JvmStatic
  public val TAG: String = "Created by kymjs, and KSP Version is 1.3.2."

  @JvmStatic
  public val THEROUTER_APT_VERSION: String = "1.3.2"
}
