/*
 * Holds the publish header's status text and whether it shows as an error.
 */
package com.solnodex.component.mall.publish

data class MallPublishHeaderState(
    val statusText: String,
    val statusIsError: Boolean,
)
