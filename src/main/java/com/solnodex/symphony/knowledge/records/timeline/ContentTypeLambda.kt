/*
 * Returns null as the content type for every index in range; the list is still read, so an
 * out-of-range index throws.
 */
package com.solnodex.symphony.knowledge.records.timeline

class ContentTypeLambda(
    private val sourceItems: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        sourceItems[index]
        return null
    }
}
