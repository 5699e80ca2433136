/*
 * Three Int constants naming record check states, for matching against raw Int status values.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

object RecordCheckStatus {
    const val CHECKING = 10
    const val PASS = 20
    const val FAIL = 30
}
