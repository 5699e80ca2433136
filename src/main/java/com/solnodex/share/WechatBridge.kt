package com.solnodex.share

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import splitties.init.appCtx

/**
 * Takes the message WeChat hands over when the user opens the app from a shared card. The
 * message's ext is the app link the card was shared with, and it is opened inside this app.
 */
object WechatBridge {

    fun onWechatStartMessage(messageExt: String?) {
        // A card shared without a link only brings the app to the front.
        if (messageExt.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(messageExt))
            .setPackage(appCtx.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            appCtx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("WechatBridge", "no page for $messageExt", e)
        }
    }
}
