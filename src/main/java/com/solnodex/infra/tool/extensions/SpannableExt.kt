/*
 * Appends text to a SpannableStringBuilder with spans over just the appended range: a foreground
 * color, a clickable colored span, or a medium typeface around whatever a builder block appends.
 */
package com.solnodex.infra.tool.extensions

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.annotation.ColorInt
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Default no-op click action for appendWithSpans.
 */
private fun doNothing() {}

fun SpannableStringBuilder.appendWithColor(text: CharSequence, @ColorInt color: Int) {
    val start = length
    append(text)
    val end = length
    // An empty text appends nothing, so no zero-length span is set.
    if (end - start <= 0) {
        return
    }
    this.setSpan(
        ForegroundColorSpan(color),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

fun SpannableStringBuilder.appendWithSpans(
    text: CharSequence,
    @ColorInt color: Int,
    click: () -> Unit = ::doNothing
) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            click()
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        // Replaces the default link look with the given color, no underline and a transparent
        // background.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = color
            ds.isUnderlineText = false
            ds.bgColor = Color.TRANSPARENT
        }
    }
    val start = length
    append(text)
    // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, while text appended
    // after it stays outside.
    setSpan(clickableSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.textWeightMedium(builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder {
    val text = this
    // Taken before builderAction runs, so the span covers exactly what the block appends, e.g.
    // length 5 plus 3 appended chars spans 5 to 8.
    val start = text.length
    val typefaceSpan = TypefaceSpan("sans-serif-medium")
    builderAction()
    text.setSpan(typefaceSpan, start, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return text
}
