/*
 * Content-type provider that reads the item at each index and always returns null.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

internal class WheelPickerItemPlaceholder(
    private val items: List<Any>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
