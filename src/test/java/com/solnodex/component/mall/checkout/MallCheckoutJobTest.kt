package com.solnodex.component.mall.checkout

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.account.AccountTestApp
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.startAccountHosts
import com.solnodex.component.account.deviceOnline
import com.solnodex.component.mall.detail.MallProductDetailShellActivity
import com.solnodex.component.mall.payment.result.PaymentResultActivity
import com.solnodex.component.mall.payment.result.PaymentResultPageState
import com.solnodex.component.mall.payment.result.PaymentResultViewModel
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.mall.MallProductDetailRoute
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/**
 * Job 69 (checkout and pay): on the product page's checkout, an address is picked, the
 * freight is quoted, paying creates the order and the payment; Alipay (billing stand-in) answers "cancelled by the
 * user", and the payment result page finds no successful payment. The pages' view models hold what their screens
 * draw and take the intents their buttons send.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class MallCheckoutJobTest {

    @Test
    fun payingTheNewOrderIsAnsweredUnpaidAndTheResultPageSaysSo() {
        startAccountHosts()
        deviceOnline()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallProductDetailRoute.request(productId = "9001")
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val pageController = Robolectric.buildActivity(MallProductDetailShellActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = pageController.get()
        ShadowLooper.idleMainLooper()
        // The buy button (signed-in users only) starts this checkout with the product; the address page hands back the address
        val model = ViewModelProvider(page)[MallCheckoutViewModel::class.java]
        model.dispatch(MallCheckoutIntent.Start(product))
        awaitMain { model.uiState.value.content?.selectedPaymentChannel == "ALIPAY" }
        model.dispatch(MallCheckoutIntent.AddressSelected(address))
        assertEquals("立即支付 ￥98.50", model.uiState.value.submitText)

        model.dispatch(MallCheckoutIntent.Submit)
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/payment/payment-create") }.contains("OD2001"))
        val result = Robolectric.buildActivity(PaymentResultActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val shown = ViewModelProvider(result)[PaymentResultViewModel::class.java].uiState
        awaitMain { HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/payment/payment-query?paymentNo=PN1001") } }
        assertTrue(shown.value.page is PaymentResultPageState.Confirming)
        // The backend still has the payment unpaid (INIT) when the page stops polling
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        awaitMain { shown.value.page == PaymentResultPageState.NoResult }
        // The user leaves the page: its payment view model gives up the pending payment it holds (one store per app)
        pageController.destroy()
    }

    private val product = MallCheckoutProduct(
        productId = "9001", skuCode = "SKU9001", productVersion = 3, title = "Kind of Blue", artist = "Miles Davis",
        releaseMetaText = "LP · 1959", imageUrl = null, sellerName = "Ada", sellerAvatarUrl = null, sellerBadgeUrl = null,
        sellerStoreOwnerStatus = null, conditionChipText = "M", sleeveConditionChipText = "M", shippingOriginText = "广东省深圳市",
        priceAmountYuan = "88.50".toBigDecimal(), freight = MallFreight(MallFreightMode.FIXED, "10.00".toBigDecimal()),
    )

    private val address = MallAddress(
        addressId = "31", contactName = "Ada", mobile = "13800138000", provinceCode = "440000", provinceName = "广东省",
        cityCode = "440300", cityName = "深圳市", districtCode = "440305", districtName = "南山区", address = "科技园 1 号",
    )
}
