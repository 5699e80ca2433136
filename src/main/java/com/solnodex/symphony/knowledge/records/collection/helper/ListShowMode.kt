/*
 * Two list layouts, each carrying the drawable resource used as its icon.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import com.solnodex.symphony.R

enum class ListShowMode(val iconRes: Int) {
    DOUBLE_COLUMN(R.drawable.ic_records_collection_show_grid),
    SINGLE_COLUMN(R.drawable.ic_records_collection_show_linear)
}
