/*
 * Holds one activity draft in the form serialized by the cache helper; fixed JSON names keep
 * stored drafts readable if the properties are renamed.
 */
package com.solnodex.symphony.knowledge.records.storeowner.data

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.google.gson.annotations.SerializedName

data class RecordStoreOwnerActivityDraftData(
    @SerializedName("storeId")
    val storeId: String,
    @SerializedName("activityId")
    val activityId: String?,
    @SerializedName("activityMode")
    val activityMode: RecordStoreOwnerActivityMode,
    @SerializedName("form")
    val form: RecordStoreActivityForm,
    @SerializedName("updateTime")
    val updateTime: Long = System.currentTimeMillis()
)
