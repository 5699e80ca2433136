/*
 * Holds the event names as string constants, so every piece of code that sends an event uses one
 * fixed spelling of each name.
 */
package com.solnodex.analytics.data

object SensorEventConstants {
        /**
         * As const val values, these strings are inlined wherever they are used.
         */
        const val PAGE_EXPOSURE =  "PageExposure"
        const val CARD_EXPOSURE =  "CardExposure"
        const val CLICK_ACTION =  "ClickAction"
        const val PUSH_CLICK =  "PushClick"
        const val VIDEO_PLAY =  "VideoPlay"
        const val AUDIO_PLAY =  "AudioPlay"
        const val IMMERSIVE_PLAY =  "ImmersivePlay"
        const val WHITENOISE_PLAY =  "WhitenoisePlay"
        const val CONTENT_EXPOSURE =  "ContentExposure"
        const val PAGE_LEAVE =  "PageLeave"
        const val POP_EXPOSURE =  "PopExposure"
        const val POP_LEAVE =  "PopLeave"

}
