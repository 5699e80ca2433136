/*
 * Three fixed states of a timeline detail page: loading, success or error.
 */
package com.solnodex.symphony.knowledge.records.timeline

enum class TimelineDetailPageState {
    Loading,
    Success,
    Error,
}
