/*
 * Gson-mapped resource entry holding a nullable name and specification description.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class GoerdynaResourceInfo(
    @field:SerializedName("name")
    val name: String?,

    @field:SerializedName("specDesc")
    val specDesc: String?
)
