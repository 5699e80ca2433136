/*
 * Holds the path and extra keys shared by whoever opens the filter/sort dialog and the dialog
 * itself, so both sides read and write identical strings; user-prefixed keys sit beside the plain
 * filter and sort ones.
 */
package com.solnodex.component.mall.api

internal object MallFilterSortDialogBridgeContract {
    const val PATH = "/mall/internal/filter-sort-dialog"
    const val KEY_DIALOG_TYPE = "dialogType"
    const val KEY_SELECTED_SORT_ID = "selectedSortId"
    const val KEY_FILTER_ITEMS = "filterItems"
    const val KEY_SELECTED_FILTERS = "selectedFilters"
    const val KEY_SORT_ITEMS = "sortItems"
    const val KEY_PAGE_NAME = "page_name"
    const val KEY_CARD_NAME = "card_name"
    const val KEY_CARD_OFFSET = "card_offset"
    const val KEY_SEARCH_TERM = "searchterm"
    const val KEY_USE_LEGACY_DIALOG = "useLegacyDialog"
    const val KEY_USER_FILTER_ITEMS = "userFilterItems"
    const val KEY_SELECTED_USER_FILTERS = "selectedUserFilters"
    const val KEY_USER_SORT_ITEMS = "userSortItems"

    /**
     * String values that tell a filter dialog apart from a sort dialog.
     */
    const val TYPE_FILTER = "filter"
    const val TYPE_SORT = "sort"
}
