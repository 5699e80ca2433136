/*
 * Delegates a Boolean property to spBoolean for reads and putToSp for writes, both under key;
 * thisRef and property are never used.
 */
package com.solnodex.symphony.common.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SpBooleanDelegate(private val key: String, private val defValue: Boolean) : ReadWriteProperty<Any, Boolean> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        // The delegate keeps no value of its own, so each get calls spBoolean again with defValue.
        return key.spBoolean(defValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        value.putToSp(key)
    }
}
