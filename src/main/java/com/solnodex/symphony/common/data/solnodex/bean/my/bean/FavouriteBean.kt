/*
 * Holds a serializable Int favourite flag; booleanValue reads only 1 as true, anything else false.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import java.io.Serializable

data class FavouriteBean(var isFavourite: Int) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 8193631359851222849L
    }

    fun booleanValue(): Boolean = isFavourite == 1
}
