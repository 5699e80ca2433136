/*
 * Forwards a request for more comments to the note details view model.
 */
package com.solnodex.symphony.note.details

internal suspend inline fun requestMoreComments(viewModel: NoteDetailsViewModel) {
    viewModel.loadMoreComments()
}
