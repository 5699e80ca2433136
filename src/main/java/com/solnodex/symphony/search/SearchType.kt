/*
 * Pairs each search tab index with its tbaName label, and getName looks a label up by index.
 */
package com.solnodex.symphony.search

enum class SearchType(val index: Int, val tbaName: String) {
    COMPREHENSIVE(0, "综合"),
    RECORD(1, "唱片版本"),
    MASTER_TAPE(2, "专辑"),
    ARTIST(3, "艺术家"),
    USER(4, "用户");

    companion object {
        fun getName(index: Int): String {
            // Scans the entries in order, so an unmatched index such as 9 yields an empty string.
            return entries.firstOrNull { it.index == index }?.tbaName ?: ""
        }
    }
}
