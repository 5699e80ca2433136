/*
 * Internal enum with two values, START and END; it holds no data.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

internal enum class ActivityTimeTarget {
    START,
    END
}
