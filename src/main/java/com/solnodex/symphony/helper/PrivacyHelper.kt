/*
 * Persists whether the privacy terms were accepted and builds clickable legal-notice text for
 * dialogs and screens. Each span builder appends one resource string to an empty builder and marks
 * the whole text with a ClickableSpan. That span opens a URL read from CloudConfigHelper in the
 * browser and reports the click to SensorsDataAutoTrackHelper. The builder then returns an
 * immutable SpannedString copy. Acceptance lives under one preference key:
 * checkNeedShowPrivacyDialog reads it, markPrivacyProtocolAccepted writes true to it, and nothing
 * here clears it.
 */
package com.solnodex.symphony.helper

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.solnodex.common.ui.R as UiR
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import splitties.init.appCtx

object PrivacyHelper {

    /**
     * Shared by the read and the write below; changing this value leaves any earlier stored
     * acceptance unread, so the dialog would be shown again.
     */
    private const val KEY_PRIVACY_ACCEPTED = "__sa__kpa"

    /**
     * Resolved once from the application context when the object is first used; the cached Int is
     * not re-read afterwards, even if the theme changes.
     */
    private val grayTipColor: Int = appCtx.getColor(UiR.color.dyna_secondary)

    /**
     * 检测是否需要显示隐私协议弹窗
     */
    fun checkNeedShowPrivacyDialog() = !KEY_PRIVACY_ACCEPTED.spBoolean()

    /**
     * 已经接受隐私政策声明
     */
    fun markPrivacyProtocolAccepted() = true.putToSp(KEY_PRIVACY_ACCEPTED)

    /**
     * 获取用户协议申明
     * [useGray] 是否使用灰色字体
     */
    fun getUserProtocolSpan(activity: Activity, useGray: Boolean = false): SpannedString {
        val builder = SpannableStringBuilder()
        builder.apply {
                // The builder is new and empty, so start is 0 and the span covers exactly the
                // appended text; for a 10-character string it runs from 0 to 10.
                val start = length
                // toString drops any styling in the resource text, so this span is the only one in
                // the result.
                append(activity.resources.getText(R.string.privacy_content_2).toString())
                val end = length
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The URL is read from CloudConfigHelper when the user clicks, not when
                        // the span is built.
                        WebpageHelper.openUrlInBrowser(
                            activity,
                            CloudConfigHelper.userAgreement,
                            activity.getString(R.string.about_user_agreement_text)
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // The base call sets the paint to its link color with an underline; the
                        // lines after it override those settings, so they must come after it.
                        super.updateDrawState(ds)
                        // Without useGray the link color set by the base call stays.
                        if (useGray) ds.color = grayTipColor
                        ds.isUnderlineText = false
                        ds.bgColor = Color.TRANSPARENT
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        // Copying into an immutable SpannedString keeps callers from changing the text or the
        // span, so the inclusive-exclusive flag has no later effect.
        return SpannedString(builder)
    }

    /**
     * 获取隐私政策申明
     * [useGray] 是否使用灰色字体
     */
    fun getPrivacySpan(activity: Activity, useGray: Boolean = false): SpannedString {
        // Built the same way as the user agreement span; only the text resource, the privacy URL
        // and the page title differ.
        val builder = SpannableStringBuilder()
        builder.apply {
                val start = length
                append(activity.resources.getText(R.string.privacy_content_4).toString())
                val end = length
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebpageHelper.openUrlInBrowser(
                            activity,
                            CloudConfigHelper.privacyUrl,
                            activity.getString(R.string.about_privacy_text)
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        if (useGray) ds.color = grayTipColor
                        ds.isUnderlineText = false
                        ds.bgColor = Color.TRANSPARENT
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        return SpannedString(builder)
    }

    /**
     * 获取运营商协议申明
     * [useGray] 是否使用灰色字体
     * [carrierName] 运营商名称
     */
    fun getCarrierPrivacySpan(
        activity: Activity,
        carrierName: String,
        useGray: Boolean = false
    ): SpannedString {
        val builder = SpannableStringBuilder()
        // Matching is exact, so any other code, such as a lowercase one, falls back to the generic
        // text. The raw name is still passed to getCarrierPrivacyUrl on click.
        val carrierContent = when (carrierName) {
            "CTCC" -> {
                R.string.privacy_content_carrier_ctcc
            }

            "CUCC" -> {
                R.string.privacy_content_carrier_cucc
            }

            "CMCC" -> {
                R.string.privacy_content_carrier_cmcc
            }

            else -> {
                R.string.privacy_content_carrier
            }
        }
        builder.apply {
            val start = length
            append(activity.resources.getText(carrierContent).toString())
            val end = length
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // No page title is passed here, and the URL is looked up for this carrier name
                    // at click time.
                    WebpageHelper.openUrlInBrowser(
                        activity,
                        CloudConfigHelper.getCarrierPrivacyUrl(carrierName)
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    if (useGray) ds.color = grayTipColor
                    ds.isUnderlineText = false
                    ds.bgColor = Color.TRANSPARENT
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return SpannedString(builder)
    }

    /**
     * 获取注销协议申明
     * [useGray] 是否使用灰色字体
     */
    fun getCancelSpan(activity: Activity, useGray: Boolean = false): SpannedString {
        val builder = SpannableStringBuilder()
        builder.apply {
                val start = length
                append(activity.resources.getText(R.string.privacy_content_6).toString())
                val end = length
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The page title is a fixed literal rather than a string resource, so it
                        // stays the same in every locale.
                        WebpageHelper.openUrlInBrowser(
                            activity,
                            CloudConfigHelper.userCancelAgreement,
                            "UNHEARD 账号注销协议"
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        if (useGray) ds.color = grayTipColor
                        ds.isUnderlineText = false
                        ds.bgColor = Color.TRANSPARENT
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        return SpannedString(builder)
    }
}
