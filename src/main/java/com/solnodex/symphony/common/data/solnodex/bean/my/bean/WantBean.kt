/*
 * Holds a serializable Int want flag; booleanValue reads only 1 as true.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import java.io.Serializable

data class WantBean(var isWant: Int) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 8193631359851222849L
    }

    fun booleanValue(): Boolean = isWant == 1
}
