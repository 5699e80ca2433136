/*
 * Public enum with two values, Grid and Hero; it holds no data.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

enum class OwnerImageSectionLayout {
    Grid,
    Hero
}
