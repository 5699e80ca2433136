/*
 * Fills three String fields of MallProductDetailShellActivity (id, source and sourceStatusTag)
 * with values from every parser in TheRouter.parserList. For each parser it makes six lookups:
 * first one per field with an empty second argument, then one per field with the field name there
 * and the description "No desc.". A null result leaves the field unchanged. A non-null result is
 * cast to String and assigned, so a later lookup or a later parser overwrites an earlier one. Each
 * lookup's exception is swallowed and printed only when TheRouter.isDebug is set.
 */
package com.solnodex.component.mall.detail

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

object MallProductDetailShellActivity__TheRouter__Autowired {

    @JvmStatic
    val TAG = "Created by routerdev, and KSP Version is 1.3.2."

    @JvmStatic
    val THEROUTER_APT_VERSION = "1.3.2"

    @JvmStatic
    fun autowiredInject(obj: Any) {
        if (obj is MallProductDetailShellActivity) {
            // Parsers run in list order and every lookup of every parser may assign, so a field
            // ends with the last non-null result; for example, parser A returning "a" and parser B
            // returning "b" for id leaves id as "b".
            for (parser in TheRouter.parserList) {
                try {
                    // Each lookup sits in its own try. A failure for one field, including a
                    // ClassCastException from the String cast when a parser returns another type,
                    // does not stop the remaining fields or parsers.
                    parser.parse<Any>(
                        "kotlin.String",
                        obj,
                        AutowiredItem(
                            "kotlin.String",
                            "",
                            0,
                            "",
                            "com.solnodex.component.mall.detail.MallProductDetailShellActivity",
                            "id",
                            false,
                            ""
                        )
                    )?.let { obj.id = it as String }
                } catch (e: Exception) {
                    // When TheRouter.isDebug is false, failures are silent and a field that could
                    // not be parsed keeps its prior value.
                    if (TheRouter.isDebug) e.printStackTrace()
                }
                try {
                    parser.parse<Any>(
                        "kotlin.String",
                        obj,
                        AutowiredItem(
                            "kotlin.String",
                            "",
                            0,
                            "",
                            "com.solnodex.component.mall.detail.MallProductDetailShellActivity",
                            "source",
                            false,
                            ""
                        )
                    )?.let { obj.source = it as String }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) e.printStackTrace()
                }
                try {
                    parser.parse<Any>(
                        "kotlin.String",
                        obj,
                        AutowiredItem(
                            "kotlin.String",
                            "",
                            0,
                            "",
                            "com.solnodex.component.mall.detail.MallProductDetailShellActivity",
                            "sourceStatusTag",
                            false,
                            ""
                        )
                    )?.let { obj.sourceStatusTag = it as String }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) e.printStackTrace()
                }
                try {
                    // This second round repeats the three fields with the field name as the second
                    // argument instead of an empty string, so a non-null result here replaces
                    // whatever the first round assigned.
                    parser.parse<Any>(
                        "kotlin.String",
                        obj,
                        AutowiredItem(
                            "kotlin.String",
                            "id",
                            0,
                            "",
                            "com.solnodex.component.mall.detail.MallProductDetailShellActivity",
                            "id",
                            false,
                            "No desc."
                        )
                    )?.let { obj.id = it as String }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) e.printStackTrace()
                }
                try {
                    parser.parse<Any>(
                        "kotlin.String",
                        obj,
                        AutowiredItem(
                            "kotlin.String",
                            "source",
                            0,
                            "",
                            "com.solnodex.component.mall.detail.MallProductDetailShellActivity",
                            "source",
                            false,
                            "No desc."
                        )
                    )?.let { obj.source = it as String }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) e.printStackTrace()
                }
                try {
                    parser.parse<Any>(
                        "kotlin.String",
                        obj,
                        AutowiredItem(
                            "kotlin.String",
                            "sourceStatusTag",
                            0,
                            "",
                            "com.solnodex.component.mall.detail.MallProductDetailShellActivity",
                            "sourceStatusTag",
                            false,
                            "No desc."
                        )
                    )?.let { obj.sourceStatusTag = it as String }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) e.printStackTrace()
                }
            }
        }
    }
}
