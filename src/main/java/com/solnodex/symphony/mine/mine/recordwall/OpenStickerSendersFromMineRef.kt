/*
 * A function object that forwards a sticker and a nullable rect unchanged to the fragment's
 * openStickerSenders method.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.graphics.Rect
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallSticker

internal class OpenStickerSendersFromMineRef(
    private val receiver: RecordWallFragment
) : (RecordWallSticker, Rect?) -> Unit {
    override fun invoke(sticker: RecordWallSticker, rect: Rect?) {
        receiver.openStickerSenders(sticker, rect)
    }
}
