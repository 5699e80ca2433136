/*
 * Builds the key for a list index by passing the index and the entry at that index to the supplied
 * key function.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class CrateDiggingItemKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])

}
