/*
 * Holds app update details that Gson fills from the keys named in @SerializedName; every field is
 * nullable, so callers must null-check each one.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

data class CheckAppUpdateEntity (
    @SerializedName("verCode")
    val verCode: Long?,

    @SerializedName("verName")
    val verName: String?,

    @SerializedName("releaseDate")
    val releaseDate: String?,

    @SerializedName("isForce")
    val isForce: Int?,

    @SerializedName("changeLog")
    val changeLog: String?,

    @SerializedName("downUrl")
    val downUrl: String?
)
