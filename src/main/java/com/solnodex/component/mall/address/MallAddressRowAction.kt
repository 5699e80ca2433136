/*
 * Names three row actions: selecting, editing, or no action.
 */
package com.solnodex.component.mall.address

enum class MallAddressRowAction {
    SELECT,
    EDIT,
    NONE,
}
