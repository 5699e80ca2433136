/*
 * Destinations a record collection share can be sent to or saved in.
 */
package com.solnodex.symphony.knowledge.records.collection.share

enum class RecordCollectionShareAction {
    WECHAT,
    WECHAT_MOMENTS,
    SAVE_TO_GALLERY,
}
