/*
 * Holds the last SMS code send time and nonce in memory and derives the seconds left of a
 * 60-second resend wait.
 */
package com.solnodex.symphony.helper

import kotlin.ranges.coerceAtLeast

import timber.log.Timber

/**
 * Des: 记录短信验证码的发送时间和nonce，用于计算再次发送的倒计时
 *
 */
object SmsTimeHelper {

    // 记录发送验证码时间戳
    var lastSmsSendTime: Long = 0L
        get() {
            return field
        }
        private set

    // 记录发送验证码的nonce
    var nonce: String = ""
        get() {
            return field
        }
        private set

    /**
     * 获取是否允许发送验证码的倒计时
     * @return 剩余秒数，已可发送时返回null
     */
    fun getEnableSendSmsTime(): Int? {
        Timber.i("lastSendTime = $lastSmsSendTime, current = ${System.currentTimeMillis()}, nonce = $nonce")
        // Adding 999 before dividing rounds up: 999 ms left gives (999 + 999) / 1000 = 1 second,
        // while 0 ms left gives 0 and thus null.
        val elapseSec = (lastSmsSendTime + 60000 - System.currentTimeMillis() + 999) / 1000
        // Before any send the timestamp is 0, so the result is far below zero and null is
        // returned.
        return if (elapseSec <= 0) {
            null
        } else {
            elapseSec.coerceAtLeast(0L).toInt()
        }
    }

    /**
     * 更新时间戳和nonce
     *
     * @param timestamp 发送验证码的时间戳
     * @param nonce 发送验证码的nonce
     */
    fun updateSmsTime(timestamp: Long, nonce: String) {
        lastSmsSendTime = timestamp
        this.nonce = nonce
    }
}
