package com.solnodex.symphony.knowledge.records.storeowner.model

/** 唱片店模块页面数据状态。 */
data class RecordStoreOwnerUiState(
    val storeId: String? = null,
    val activityId: String? = null,
    val activityMode: RecordStoreOwnerActivityMode = RecordStoreOwnerActivityMode.CREATE,
    val basic: RecordStoreBasicForm = RecordStoreBasicForm(),
    val activity: RecordStoreActivityForm = RecordStoreActivityForm(),
    val recommend: RecordStoreRecommendForm = RecordStoreRecommendForm(),
    val isBasicLoading: Boolean = false,
    val isActivityLoading: Boolean = false,
    val isRecommendLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isActivityImageUploading: Boolean = false,
    val uploadProgress: Int? = null,
)
