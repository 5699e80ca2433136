/*
 * Gson request body for deleting items: authCookie is required, while items, isAll and contentType
 * default to null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName keeps the JSON keys fixed even if the properties are renamed.
 */
class MyMusicMultiDeleteBody(@SerializedName("authCookie")
                             var authCookie:String,
                             @SerializedName("items")
                             var items: MutableList<MyMusicDeleteBean>? = null,
                             @SerializedName("isAll")
                             var isAll: Int? = null,
                             @SerializedName("contentType")
                             var contentType:Int? = null)
