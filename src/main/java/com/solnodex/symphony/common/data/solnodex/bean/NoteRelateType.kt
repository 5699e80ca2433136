/*
 * Integer codes naming what a note links to: a record store or a topic.
 */
package com.solnodex.symphony.common.data.solnodex.bean

object NoteRelateType {
    /**
     * 笔记关联的唱片音乐店
     */
    const val RECORD_STORE = 129


    /**
     * 笔记关联话题
     */
    const val TOPIC = 124
}
