/*
 * Four load states a bar can be in: idle, loading, succeeded, failed.
 */
package com.solnodex.symphony.knowledge.records.collection

enum class BarStatus {
    Idle,
    Loading,
    Success,
    Failed,
}
