/*
 * Holds a notification's optional title, content text and bitmap icon.
 */
package com.solnodex.symphony.player.helper

import android.graphics.Bitmap

data class NotificationInfo(val title: String?, val content: String?, val icon: Bitmap?)
