/*
 * Fills MallFilterSortDialogBridgeActivity's routed fields through TheRouter's parser list.
 * autowiredInject acts only on that activity, and for each parser it tries 26 items in a fixed
 * order. First come useLegacyDialog and selectedSortId, each with an empty key and then with a key
 * equal to the field name. Then come the eleven String fields with empty keys, followed by the
 * same eleven keyed by their names. Each non-null result is written straight into its field, so a
 * later item or later parser that returns a value replaces an earlier one. A null result keeps
 * whatever the field already held. Each parse has its own try, so one failure does not stop the
 * rest.
 */
package com.solnodex.symphony.mall

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

/** 自动装配 */
@Suppress(
    "UNCHECKED_CAST",
    "LocalVariableName",
    "RedundantSuppression",
    "PrivatePropertyName",
    "FunctionName",
    "SimpleRedundantLet",
    "RemoveRedundantQualifierName",
    "ObjectPropertyName",
    "NonAsciiCharacters",
    "DEPRECATION",
)
/**
 * Holds no state between calls. Its only behaviour is autowiredInject, which writes into the
 * target passed to it.
 */
public object MallFilterSortDialogBridgeActivity__TheRouter__Autowired {
    @JvmStatic
    public val TAG: String =
        "Created by kymjs, and KSP Version is 1.3.2."

    /**
     * The version of TheRouter APT tool
     */
    @JvmStatic
    public val THEROUTER_APT_VERSION: String = "1.3.2"

    @JvmStatic
    @JvmName("autowiredInject")
    public fun autowiredInject(target: Any): Unit {
        // Any other target type falls through, and the call returns without touching anything.
        if (target is com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity) {
            // Each parser in TheRouter.parserList runs all 26 items before the next parser starts.
            // So a field's final value comes from the last parser whose items returned non-null
            // for it. Example: if parser A yields "sort" for dialogType and parser B yields
            // "filter", dialogType ends as "filter"; if B yields null, it stays "sort". An empty
            // parser list leaves every field at its declared default.
            for(parser in TheRouter.parserList) {
                // Each item has its own try, so an Exception from one parse skips only that item
                // and the loop moves on. A Throwable that is not an Exception is not caught,
                // leaves autowiredInject and skips all remaining items.
                try {
                    // The type string and the generic argument both name Boolean. parse gets the
                    // type name, the target and an AutowiredItem that names the class and field,
                    // and its nullable result decides whether anything is assigned.
                    parser.parse<Boolean>(
                        "kotlin.Boolean", target, AutowiredItem(
                            type = "kotlin.Boolean",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "useLegacyDialog",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // Assigned only for a non-null result, so useLegacyDialog stays true when
                        // no parser returns a value. buildFlutterConfig always sends it under
                        // "useLegacyDialog".
                        target.useLegacyDialog = it
                    }
                } catch (exception: Exception) {
                    // Failures are printed only when TheRouter.isDebug is set. Otherwise they pass
                    // silently and the field keeps its earlier value.
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Second useLegacyDialog item, keyed by the field name. It runs after the
                // empty-key item, so its non-null result replaces that item's result within the
                // same parser.
                try {
                    parser.parse<Boolean>(
                        "kotlin.Boolean", target, AutowiredItem(
                            type = "kotlin.Boolean",
                            key = "useLegacyDialog",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "useLegacyDialog",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.useLegacyDialog = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // selectedSortId follows the same two-step order as useLegacyDialog, empty key
                // first, with 0 as the field's default.
                try {
                    parser.parse<Int>(
                        "kotlin.Int", target, AutowiredItem(
                            type = "kotlin.Int",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "selectedSortId",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // A parsed 0 or negative value is stored as it is. buildFlutterConfig
                        // later sends it as null in the sort arguments, so 0 gives null and 7
                        // gives 7.
                        target.selectedSortId = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Keyed selectedSortId item. The field is a non-null Int, so the ?.also guard
                // alone keeps a null result from being written.
                try {
                    parser.parse<Int>(
                        "kotlin.Int", target, AutowiredItem(
                            type = "kotlin.Int",
                            key = "selectedSortId",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "selectedSortId",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        // If neither selectedSortId item ever yields a value, the field keeps 0,
                        // and the sort dialog receives no selected id.
                        target.selectedSortId = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // First of the eleven String items with empty keys, taken in alphabetical field
                // order. Each of these fields stays null when nothing parses.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "cardName",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // cardName reaches both dialog types as args["card_name"].
                        target.cardName = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "cardOffset",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // cardOffset stays a String and reaches both dialog types unchanged as
                        // args["card_offset"].
                        target.cardOffset = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "dialogType",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // dialogType decides everything downstream. "filter" or "sort" picks the
                        // route, and any other value, including null, makes the activity cancel
                        // and finish.
                        target.dialogType = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "filterItems",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // filterItems is forwarded only when dialogType is "filter".
                        target.filterItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "pageName",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // pageName reaches both dialog types as args["page_name"].
                        target.pageName = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "searchterm",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // searchterm is forwarded under the same key name for both dialog types.
                        target.searchterm = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "selectedFilters",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // selectedFilters goes only to the filter dialog. finishWithResult also
                        // returns a String entry of the same name as an extra.
                        target.selectedFilters = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "selectedUserFilters",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // selectedUserFilters is forwarded only for "filter" and is also one of
                        // the extras finishWithResult may return.
                        target.selectedUserFilters = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "sortItems",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // sortItems only reaches the dialog when dialogType is "sort".
                        target.sortItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "userFilterItems",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // userFilterItems is forwarded only for the filter dialog.
                        target.userFilterItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "userSortItems",
                            required = false,
                            description = "",
                        )
                    )?.also {
                        // userSortItems is forwarded only for the sort dialog.
                        target.userSortItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // First of the eleven keyed String items. Each runs after every empty-key item of
                // the same parser, so a keyed non-null value replaces any value the empty-key pass
                // stored for that field.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "cardName",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "cardName",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.cardName = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Keyed cardOffset item. This activity does no number parsing on cardOffset, so
                // any String is accepted.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "cardOffset",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "cardOffset",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.cardOffset = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Example within one parser: if the empty-key dialogType item yields "filter" and
                // this item yields "sort", the field ends as "sort". If this one yields null,
                // "filter" stays.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "dialogType",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "dialogType",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.dialogType = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Keyed items are still tried when the empty-key item for the same field threw,
                // because each try is separate.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "filterItems",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "filterItems",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.filterItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "pageName",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "pageName",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.pageName = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "searchterm",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "searchterm",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.searchterm = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // These key names match the Intent extras that finishWithResult writes for
                // selectedFilters, selectedUserFilters and selectedSortId.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "selectedFilters",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "selectedFilters",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.selectedFilters = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "selectedUserFilters",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "selectedUserFilters",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.selectedUserFilters = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Keyed sortItems is parsed whatever the dialog type, but with dialogType "filter"
                // it is never forwarded.
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "sortItems",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "sortItems",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.sortItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                // Likewise, userFilterItems is parsed for a "sort" dialog too but is only
                // forwarded for "filter".
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "userFilterItems",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "userFilterItems",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        target.userFilterItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
                try {
                    parser.parse<String>(
                        "kotlin.String", target, AutowiredItem(
                            type = "kotlin.String",
                            key = "userSortItems",
                            id = 0,
                            args = "",
                            className = "com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity",
                            fieldName = "userSortItems",
                            required = false,
                            description = "No desc.",
                        )
                    )?.also {
                        // Last item of the pass. After it, the next parser in the list starts
                        // again from useLegacyDialog and may overwrite any of the fields.
                        target.userSortItems = it
                    }
                } catch (exception: Exception) {
                    if (TheRouter.isDebug) exception.printStackTrace()
                }
            }
        }
    }
}
