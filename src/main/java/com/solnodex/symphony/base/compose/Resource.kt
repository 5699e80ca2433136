/*
 * Pairs a value with a ScreenStatus. The companion factories decide which fields each status
 * fills, so callers check screenStatus before reading data or message.
 */
package com.solnodex.symphony.base.compose

data class Resource<T>(val screenStatus: ScreenStatus, val data: T? = null, val message: String? = null) {

    companion object {
        fun <T> loading(): Resource<T> {
            return Resource(screenStatus = ScreenStatus.LOADING)
        }

        /**
         * T may be nullable, so SUCCESS does not guarantee non-null data.
         */
        fun <T> success(data: T): Resource<T> {
            return Resource(screenStatus = ScreenStatus.SUCCESS, data = data, message = null)
        }

        fun <T> error(msg: String): Resource<T> {
            return Resource(screenStatus = ScreenStatus.ERROR, message = msg)
        }
    }
}
