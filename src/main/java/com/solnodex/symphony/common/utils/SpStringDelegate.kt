/*
 * Property delegate storing a nullable String under key; assigning null calls spClean, so the next
 * read returns defValue instead.
 */
package com.solnodex.symphony.common.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SpStringDelegate(private val key: String, private val defValue: String?) : ReadWriteProperty<Any, String?> {

    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return key.spString() ?: defValue
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        if (value == null) key.spClean() else value.putToSp(key)
    }
}
