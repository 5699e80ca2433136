/*
 * Holds either a record store entry or a topic, so an exhaustive when needs just these two
 * branches.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData

sealed class NoteTopicStoreItem {
    data class RecordStore(val recordStore: NoteRecordStoreEntity) : NoteTopicStoreItem()

    data class Topic(val topic: TopicData) : NoteTopicStoreItem()
}
