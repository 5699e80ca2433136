/*
 * Names which store or activity image slot an upload fills.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

/** 图片上传目标。 */
enum class RecordStoreOwnerImageTarget {
    STORE_IMAGES,
    STORE_LOGO,
    ACTIVITY_COVER,
    ACTIVITY_INTRO,
}
