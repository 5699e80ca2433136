/*
 * Property delegate that reads and writes an Int under key through the spInt and putToSp
 * extensions, returning defValue when spInt gives null.
 */
package com.solnodex.symphony.common.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SpIntDelegate(private val key: String, private val defValue: Int) : ReadWriteProperty<Any, Int> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return key.spInt() ?: defValue
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        value.putToSp(key)
    }
}
