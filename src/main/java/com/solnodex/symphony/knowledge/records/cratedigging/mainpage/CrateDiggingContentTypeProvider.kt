/*
 * Maps a list index to the content type of that entry, casting each entry to CrateDiggingListItem.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class CrateDiggingContentTypeProvider(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = (items[index] as CrateDiggingListItem).contentType

}
