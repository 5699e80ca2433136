/*
 * Lists the kinds of sections a publish form can hold.
 */
package com.solnodex.component.mall.publish

enum class MallPublishFormSectionKind {
    RELEASE,
    PHOTOS,
    BASICS,
    DESCRIPTION,
    PRICING,
}
