/*
 * Lazy-list key provider that passes each index and the item at that index to `key`.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

internal class WheelPickerItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
