/*
 * Runs a web page that can ask native code for a shipping address and report order status, wiring
 * it up through MallShippingAddressWebBridge once the WebView is configured. A page request to
 * edit the address launches the address picker for a result. The picked address goes back to the
 * bridge, and the script the bridge prepares is run in the WebView only while the activity is
 * resumed. An order-created notice sets the activity result and tells the mall service the order
 * changed.
 */
package com.solnodex.symphony.mall.shipping

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import com.solnodex.component.mall.api.IMallService
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.databinding.ActivityWebViewBinding
import com.solnodex.symphony.web.WebViewActivity
import com.therouter.TheRouter

class MallShippingWebViewActivity : WebViewActivity() {
    /**
     * Lazy so the intent extra is read on first use, after the activity exists.
     */
    private val addressBridge by lazy(::createAddressBridge)
    private var shippingWebView: WebView? = null
    private var bridgeAttachment: MallShippingAddressWebBridge.Attachment? = null

    override val bindingClazz: Class<ActivityWebViewBinding> = ActivityWebViewBinding::class.java

    /**
     * If install returns null, bridgeAttachment stays null and onDestroy has nothing to release.
     */
    override fun onWebViewConfigured(webView: WebView) {
        shippingWebView = webView
        bridgeAttachment = MallShippingAddressWebBridge.install(
            webView = webView,
            bridge = addressBridge,
        )
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are left entirely to the superclass.
        if (requestCode != REQUEST_ADDRESS_SELECTION) {
            return
        }

        // A cancelled result and an intent missing any required extra both reach the bridge as a
        // null address.
        addressBridge.onAddressSelectionFinished(
            address = data.takeIf { resultCode == RESULT_OK }?.let(::readAddressSource),
        )
        // When the result arrives before onResume, the script stays pending and onResume delivers
        // it; when already resumed, it runs now.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            flushPendingAddressCallback()
        }
    }

    override fun onResume() {
        super.onResume()
        flushPendingAddressCallback()
    }

    /**
     * Release happens before super.onDestroy, while the WebView is still alive.
     */
    override fun onDestroy() {
        bridgeAttachment?.release()
        bridgeAttachment = null
        shippingWebView = null
        super.onDestroy()
    }

    private fun createAddressBridge(): MallShippingAddressBridge {
        val orderNo = intent.getStringExtra(EXTRA_ORDER_NO)
        return MallShippingAddressBridge(
            hostOrderNo = orderNo,
            notifyOrderCreated = ::notifyOrderCreated,
            openAddressSelection = ::openAddressSelection,
        )
    }

    /**
     * The bridge is given the current URL and returns the script to run; a null result means
     * nothing is evaluated.
     */
    private fun flushPendingAddressCallback() {
        val currentWebView = shippingWebView ?: return
        val script = addressBridge.takePendingCallback(currentWebView.url) ?: return
        currentWebView.evaluateJavascript(script, null)
    }

    /**
     * RESULT_OK lets the caller see that an order was created; if no IMallService is registered
     * the change notice is skipped.
     */
    private fun notifyOrderCreated(orderNo: String) {
        setResult(RESULT_OK)
        TheRouter.get(IMallService::class.java)
            ?.notifyOrderChanged(orderNo, IMallService.OrderMutationCause.SHIPMENT_SUCCEEDED)
    }

    /**
     * Any exception from routing is caught and reported to the bridge instead of crashing.
     */
    private fun openAddressSelection() {
        runCatching {
            DynaRouter.build("/mall/address")
                .withString("mode", "select")
                .withString("source", ADDRESS_SOURCE)
                .navigation(this, REQUEST_ADDRESS_SELECTION)
        }.onFailure {
            addressBridge.onAddressSelectionLaunchFailed()
        }
    }

    /**
     * Every field except townName is required; one missing extra, such as mall_address_mobile,
     * makes the whole function return null through the elvis return.
     */
    private fun readAddressSource(intent: Intent): MallShippingAddressSource? {
        return MallShippingAddressSource(
            contactName = intent.getStringExtra("mall_address_contact_name") ?: return null,
            mobile = intent.getStringExtra("mall_address_mobile") ?: return null,
            provinceName = intent.getStringExtra("mall_address_province_name") ?: return null,
            cityName = intent.getStringExtra("mall_address_city_name") ?: return null,
            districtName = intent.getStringExtra("mall_address_district_name") ?: return null,
            townName = intent.getStringExtra("mall_address_town_name"),
            address = intent.getStringExtra("mall_address_detail") ?: return null,
        )
    }

    companion object {
        private const val EXTRA_ORDER_NO = "mall_shipping_order_no"
        private const val ADDRESS_SOURCE = "mall_shipping_h5"
        /**
         * Matched in onActivityResult to recognise the address picker's reply.
         */
        private const val REQUEST_ADDRESS_SELECTION = 4305

        fun createIntent(
            context: Context,
            url: String,
            orderNo: String,
        ): Intent {
            // Reuses the base intent carrying the URL, retargets it at this class and adds the
            // order number that createAddressBridge reads.
            return WebViewActivity.createIntent(context, url)
                .setClass(context, MallShippingWebViewActivity::class.java)
                .putExtra(EXTRA_ORDER_NO, orderNo)
        }
    }
}
