/*
 * Converts the shop's filter and sort state to and from the JSON strings used by the Flutter
 * filter-sort dialog, and opens that dialog through DynaRouter. Going out, the filter options
 * become a chip array with numeric codes 201–204, and the current selection becomes an object
 * keyed "filter_<code>". Coming back, the result Intent's "selectedFilters" JSON is parsed with
 * the same keys, and "selectedSortId" is mapped to a MallShopSortMode. The two request codes tell
 * the caller which dialog a result came from.
 */
package com.solnodex.component.mall.bridge

import android.app.Activity
import android.content.Intent

import com.solnodex.component.mall.shop.MallShopFilterOptions
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter

import org.json.JSONArray
import org.json.JSONObject

/**
 * 把各分类的 tag 集合转成 Flutter 弹窗需要的 filterItems JSON，
 * 没有候选项的分类不输出；全部为空时返回 "[]"。
 */
fun MallShopFilterOptions.toFlutterFilterItemsJson(): String {
    // listOfNotNull drops each category whose filterItem returned null. The array keeps the order
    // genre, style, condition, sleeve.
    val items = listOfNotNull(
        filterItem(FILTER_CODE_GENRE, "流派", genres),
        filterItem(FILTER_CODE_STYLE, "曲风", styles),
        filterItem(FILTER_CODE_CONDITION, "唱片成色", conditions),
        filterItem(FILTER_CODE_SLEEVE, "封套状态", sleeves),
    )
    // When every category is empty, this gives "[]", which openMallShopFilterDialog checks for.
    return JSONArray(items).toString()
}

/**
 * 把 [MallShopFilterState] 转成 Flutter 弹窗回显选中态用的 JSON。
 * 没有选中项返回 "{}"。
 */
fun MallShopFilterState.toFlutterSelectedFiltersJson(): String {
    // Only non-empty sets add a key. For example, genres {"Jazz"} alone gives
    // {"filter_201":["Jazz"]}.
    return JSONObject().apply {
        putSelection(FILTER_CODE_GENRE, genres)
        putSelection(FILTER_CODE_STYLE, styles)
        putSelection(FILTER_CODE_CONDITION, conditions)
        putSelection(FILTER_CODE_SLEEVE, sleeves)
    }.toString()
}

/**
 * Builds one entry per mode in enum order, for example {"code":2,"desc":"价格低到高"}. The dialog's
 * selectedSortId refers to these codes.
 */
fun mallShopSortItemsJson(): String {
    val items = MallShopSortMode.entries.map { mode ->
        JSONObject()
            .put("code", mode.code)
            .put("desc", mode.label)
    }
    return JSONArray(items).toString()
}

/**
 * Returns null when either the Intent or the extra is missing.
 */
fun Intent?.mallSelectedFiltersJson(): String? = this?.getStringExtra("selectedFilters")

fun Intent?.mallSelectedFilterState(fallback: MallShopFilterState): MallShopFilterState =
    mallShopFilterStateFromFlutter(mallSelectedFiltersJson(), fallback)

fun mallShopFilterStateFromFlutter(
    json: String?,
    fallback: MallShopFilterState,
): MallShopFilterState {
    // Missing or blank JSON keeps the fallback instead of clearing every filter.
    if (json.isNullOrBlank()) return fallback
    // Malformed JSON throws in JSONObject, and runCatching turns that into the fallback. A valid
    // object that lacks a key gives an empty set for that category, so "{}" clears all filters.
    return runCatching {
        val root = JSONObject(json)
        MallShopFilterState(
            genres = root.stringSet(FILTER_CODE_GENRE),
            styles = root.stringSet(FILTER_CODE_STYLE),
            conditions = root.stringSet(FILTER_CODE_CONDITION),
            sleeves = root.stringSet(FILTER_CODE_SLEEVE),
        )
    }.getOrElse { fallback }
}

fun Intent?.mallSelectedSortId(): Int? {
    val intent = this ?: return null
    // This check comes first because getIntExtra's default 0 can't be told apart from a missing
    // extra.
    if (!intent.hasExtra("selectedSortId")) return null
    // Non-positive ids count as no choice, since the mode codes start at 1.
    return intent.getIntExtra("selectedSortId", 0).takeIf { it > 0 }
}

fun Intent?.mallSelectedSortMode(fallback: MallShopSortMode): MallShopSortMode {
    // With no id, the fallback's code is used. An unknown positive id, such as 7, becomes DEFAULT
    // through fromCode rather than the fallback.
    val code = mallSelectedSortId() ?: fallback.code
    return MallShopSortMode.fromCode(code)
}

fun Activity.openMallShopFilterDialog(
    options: MallShopFilterOptions,
    selected: MallShopFilterState,
    unavailableMessage: String,
) {
    val filterItems = options.toFlutterFilterItemsJson()
    // No category had options, so a toast is shown and the dialog is not opened.
    if (filterItems == "[]") {
        DynaToast.show(unavailableMessage)
        return
    }

    DynaRouter.build("/mall/internal/filter-sort-dialog")
        .withString("dialogType", "filter")
        .withString("filterItems", filterItems)
        .withString("selectedFilters", selected.toFlutterSelectedFiltersJson())
        .withString("userFilterItems", "[]")
        .withString("selectedUserFilters", "{}")
        .withBoolean("useLegacyDialog", true)
        .withString("page_name", "商城店铺")
        .navigation(this, MALL_SHOP_REQUEST_FILTER_DIALOG)
}

fun Activity.openMallShopSortDialog(
    selected: MallShopSortMode,
) {
    DynaRouter.build("/mall/internal/filter-sort-dialog")
        .withString("dialogType", "sort")
        .withString("sortItems", mallShopSortItemsJson())
        .withString("userSortItems", "[]")
        .withInt("selectedSortId", selected.code)
        .withBoolean("useLegacyDialog", true)
        .withString("page_name", "商城店铺")
        .navigation(this, MALL_SHOP_REQUEST_SORT_DIALOG)
}

/**
 * The filter and sort request codes must differ so the caller can route each result.
 */
const val MALL_SHOP_REQUEST_FILTER_DIALOG = 26012

const val MALL_SHOP_REQUEST_SORT_DIALOG = 26011

// ---- internal Flutter filter chip codes ----

private const val FILTER_KEY_PREFIX = "filter_"

/**
 * Each code is used both as a chip code and inside the "filter_" keys. The written and parsed JSON
 * only line up while these stay the same.
 */
private const val FILTER_CODE_GENRE = 201

private const val FILTER_CODE_STYLE = 202

private const val FILTER_CODE_CONDITION = 203

private const val FILTER_CODE_SLEEVE = 204

/**
 * 把单组 tag 拼成 Flutter 弹窗需要的 chip 结构。空列表返回 null。
 */
private fun filterItem(code: Int, desc: String, values: List<String>): JSONObject? {
    // Returning null lets listOfNotNull leave this category out.
    if (values.isEmpty()) return null
    return JSONObject()
        .put("code", code)
        .put("desc", desc)
        .put("values", JSONArray(values))
        .put("isMultiSelect", true)
}

private fun JSONObject.putSelection(code: Int, values: Set<String>) {
    if (values.isEmpty()) return
    // The set becomes a list for JSONArray, so the order follows set iteration.
    put("$FILTER_KEY_PREFIX$code", JSONArray(values.toList()))
}

private fun JSONObject.stringSet(code: Int): Set<String> {
    val array = optJSONArray("$FILTER_KEY_PREFIX$code") ?: return emptySet()
    val values = mutableSetOf<String>()
    for (index in 0 until array.length()) {
        // optString gives "" for missing entries. Blank strings are skipped, and duplicates
        // collapse in the set.
        array.optString(index).takeIf { it.isNotBlank() }?.let(values::add)
    }
    return values
}
