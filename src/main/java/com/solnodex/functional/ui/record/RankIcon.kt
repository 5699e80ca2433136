/*
 * Maps ranks 1 to 3 to badge drawables; fromRank matches on rank and sends any other value, such
 * as 0 or 7, to RANK_3.
 */
package com.solnodex.functional.ui.record

internal enum class RankIcon(
    val rank: Int,
    val resId: Int,
) {
    RANK_1(
        rank = 1,
        resId = R.drawable.record_ui_ic_crate_digging_rank_1,
    ),
    RANK_2(
        rank = 2,
        resId = R.drawable.record_ui_ic_crate_digging_rank_2,
    ),
    RANK_3(
        rank = 3,
        resId = R.drawable.record_ui_ic_crate_digging_rank_3,
    );

    companion object {
        fun fromRank(rank: Int): RankIcon = entries.firstOrNull { it.rank == rank } ?: RANK_3
    }
}
