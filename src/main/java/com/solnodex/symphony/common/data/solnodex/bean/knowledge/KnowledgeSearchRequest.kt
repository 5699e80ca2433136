package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 知识库搜索请求
 */
data class KnowledgeSearchRequest(
    @SerializedName("keywords")
    val keywords: String? = null,         // 查询关键词
    @SerializedName("barcode")
    val barcode: String? = null,          // 条形码
    @SerializedName("catno")
    val catno: String? = null,            // 唱片目录号
    @SerializedName("sort")
    val sort: Int? = null,                // 排序顺序
    @SerializedName("filters")
    val filters: String? = null,          // 过滤条件
    @SerializedName("entityType")
    val entityType: Int? = null,          // 实体类型
    @SerializedName("imageQueryId")
    val imageQueryId: String? = null      // 扫描黑胶返回的唯一ID
)
