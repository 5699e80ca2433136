/*
 * Immutable description of one bottom-dialog entry: icon, title, enabled flag and click action.
 */
package com.solnodex.symphony.note.details

data class NoteDetailsBottomDialogConfig(
    val icon:Int,
    val title:String,
    val enable:Boolean,
    val onClick:()->Unit
)
