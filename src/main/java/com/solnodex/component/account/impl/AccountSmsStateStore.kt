/*
 * Holds the last SMS send time and nonce in memory and gives the whole seconds left in the
 * 60-second resend interval.
 */
package com.solnodex.component.account.impl

internal object AccountSmsStateStore {

    private const val SMS_INTERVAL_MILLIS = 60 * 1000
    private var lastSmsSendTime: Long = 0

    var nonce: String = ""
        private set

    fun updateSmsTime(timestamp: Long, nonce: String?) {
        lastSmsSendTime = timestamp
        this.nonce = nonce.orEmpty()
    }

    fun getEnableSendSmsTime(): Int? {
        val availableTime = lastSmsSendTime + SMS_INTERVAL_MILLIS - System.currentTimeMillis()
        // Remaining wait, rounded up to whole seconds
        val seconds = (availableTime + 1000L - 1) / 1000L
        // Returns null once no wait remains. For example, 1 ms left gives (1 + 999) / 1000 = 1
        // second.
        return seconds.takeIf { it > 0 }?.coerceAtLeast(0)?.toInt()
    }
}
