/*
 * Produces each index's key from keyProvider, given the index and the source item at that index.
 */
package com.solnodex.symphony.knowledge.records.timeline

class KeyedItemLambda(
    private val keyProvider: (Int, Any) -> Any,
    private val sourceItems: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyProvider(index, sourceItems[index])
}
