/*
 * A submit is either still running or has finished with success or failure.
 */
package com.solnodex.component.mall.publish

enum class MallPublishSubmitProgressStatus {
    RUNNING,
    SUCCESS,
    FAILURE,
}
