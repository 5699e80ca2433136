/*
 * Says whether a picked release goes to the activity or recommend page.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

/** 唱片选择的目标页面。 */
enum class RecordStoreOwnerReleaseTarget {
    ACTIVITY,
    RECOMMEND,
}
