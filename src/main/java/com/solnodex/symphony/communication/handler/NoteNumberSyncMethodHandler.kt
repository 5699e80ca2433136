/*
 * Pushes a note's like, comment and collect numbers from Flutter into NoteNumberHelper, tagged
 * with the FLUTTER origin.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.note.helper.NoteNumberChangeOrigin
import com.solnodex.symphony.note.helper.NoteNumberHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class NoteNumberSyncMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.SYNC_NOTE_NUMBER

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    val noteId = call.argument<String>("noteId")
    // A missing or empty noteId fails the call with INVALID_NOTE_ID before any counts are read.
    if (noteId.isNullOrEmpty()) {
      result.error("INVALID_NOTE_ID", "Note ID cannot be null or empty", null)
      return
    }
    // Each missing count or status defaults to 0, so a call with only noteId and likeCount = 5
    // sends zeros for the other four values.
    val likeStatus = call.argument<Int>("likeStatus") ?: 0
    val likeCount = call.argument<Int>("likeCount") ?: 0
    val commentCount = call.argument<Int>("commentCount") ?: 0
    val collectStatus = call.argument<Int>("collectStatus") ?: 0
    val totalCollect = call.argument<Int>("totalCollect") ?: 0
    NoteNumberHelper.changeNoteNumber(
        noteId = noteId,
        likeStatus = likeStatus,
        likeCount = likeCount,
        commentCount = commentCount,
        collectStatus = collectStatus,
        totalCollect = totalCollect,
        origin = NoteNumberChangeOrigin.FLUTTER,
    )
    result.success(true)
  }
}
