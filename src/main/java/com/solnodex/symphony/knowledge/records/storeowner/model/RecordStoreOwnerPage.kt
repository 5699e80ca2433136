/*
 * Lists the store owner pages: basic info, activity and recommend.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

/** 唱片店模块页面类型。 */
enum class RecordStoreOwnerPage {
    BASIC,
    ACTIVITY,
    RECOMMEND,
}
