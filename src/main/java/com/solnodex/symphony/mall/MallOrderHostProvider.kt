/*
 * Implements the mall order host API as a single shared object. It checks the order number, builds
 * a shipping web-page intent for URLs accepted by MallShippingAddressBridge.isTrustedUrl or a
 * general web-page intent otherwise, and starts it. Any exception during this yields false. The
 * function at the end exposes the object to TheRouter's service lookup.
 */
package com.solnodex.symphony.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.solnodex.component.mall.api.IMallOrderHostApi
import com.solnodex.symphony.mall.shipping.MallShippingAddressBridge
import com.solnodex.symphony.mall.shipping.MallShippingWebViewActivity
import com.solnodex.symphony.web.WebViewActivity
import com.therouter.inject.ServiceProvider

object MallOrderHostProvider : IMallOrderHostApi {
    override fun openH5(
        context: Context,
        url: String,
        orderNo: String,
        requestCode: Int?,
    ): Boolean = runCatching {
        // A trimmed order number outside 1..40 characters returns false before any activity
        // starts, for example a blank value or one of 41 characters.
        val stableOrderNo = orderNo.trim().takeIf { it.length in 1..40 } ?: return false
        val intent = if (MallShippingAddressBridge.isTrustedUrl(url)) {
            MallShippingWebViewActivity.createIntent(
                context = context,
                url = url,
                orderNo = stableOrderNo,
            )
        } else {
            WebViewActivity.createIntent(context, url)
        }
        // A result is requested only when a request code is given and the context is an Activity.
        // Otherwise the page opens with a plain start and sends nothing back.
        if (requestCode != null && context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
        true
    }.getOrDefault(false)
}

@ServiceProvider
internal fun provideMallOrderHostApi(): IMallOrderHostApi = MallOrderHostProvider
