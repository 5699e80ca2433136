package com.solnodex.symphony.note.details

import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity

suspend fun shareWxMomentsWebpage(noteDetails: NoteDetailsEntity) {
    // A title that is null or empty counts as missing.
    val hasTitle = !noteDetails.title.isNullOrEmpty()
    // Without a title, the note text becomes the title and the content names the author
    val title =
        if (hasTitle) noteDetails.title ?: "" else noteDetails.text ?: ""
    val content = if (hasTitle) noteDetails.text ?: ""
    else "来自 ${noteDetails.owner?.name ?: ""} 的唱片笔记"
    // A missing share URL is sent as an empty string. The thumbnail is the first image's URL, or
    // null without images.
    val url = noteDetails.shareUrl.orEmpty()
    DynaShareUtils.shareWebpage(
        ShareTarget.WECHAT_MOMENTS,
        title,
        content,
        url,
        noteDetails.images?.firstOrNull()?.url
    )
}
