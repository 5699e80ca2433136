/*
 * Lists the two editor input kinds: plain text or decimal numbers.
 */
package com.solnodex.component.mall.publish

enum class MallPublishEditorInputType {
    TEXT,
    DECIMAL,
}
