/*
 * Shared string key constant used within the goods package.
 */
package com.solnodex.symphony.knowledge.records.goods

object GoodsConst {
    const val KEY_OPEN_EXTRA_APP_HINT = "openExtraAppHint"
}
