/*
 * Groups a topic's related note release records under one integer contentType.
 */
package com.solnodex.symphony.common.data.solnodex.bean.topic

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

data class TopicRelateRelease(
        val contentType: Int,
        val records: List<NoteReleaseEntity>
)  {

}
