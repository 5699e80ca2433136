/*
 * Names three load states a record cover can be in: Loading, Success and Error.
 */
package com.solnodex.functional.ui.record

enum class DynaRecordCoverLoadState {
    Loading,
    Success,
    Error,
}
