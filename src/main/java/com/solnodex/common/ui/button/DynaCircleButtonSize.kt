/*
 * Lists three sizes, Small to Large; declaration order fixes each entry's ordinal.
 */
package com.solnodex.common.ui.button

enum class DynaCircleButtonSize {
  Small,
  Medium,
  Large
}
