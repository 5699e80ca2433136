/*
 * Formats milliseconds as a month-day date in the default time zone, or as a zero-padded
 * minutes:seconds duration.
 */
package com.solnodex.symphony.common.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Long?.millisecondsToDate(): String {
    val ccFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())
    // A null receiver formats the current time.
    return ccFormat.format(Date(this ?: System.currentTimeMillis()))
}

fun Long.millisecondsToTime(): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this)
    // For 125000 ms this gives minutes 2 and seconds 5, so "02:05". Minutes are not capped at 59,
    // so 3600000 gives "60:00".
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) - 60 * minutes

    return (if (minutes < 10) "0" else "") + minutes + ":" + (if (seconds < 10) "0" else "") + seconds
}
