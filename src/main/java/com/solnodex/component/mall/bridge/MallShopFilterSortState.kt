/*
 * Declares a private constant with the same text as the unfiltered filter label.
 */
package com.solnodex.component.mall.bridge

private const val FILTER_EMPTY_LABEL = "筛选"
