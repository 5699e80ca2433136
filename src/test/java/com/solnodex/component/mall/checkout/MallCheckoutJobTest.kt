package com.solnodex.component.mall.checkout

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.deviceOnline
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.loadedImages
import com.solnodex.component.account.signIn
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.mall.detail.MallProductDetailIntent
import com.solnodex.component.mall.detail.MallProductDetailShellActivity
import com.solnodex.component.mall.detail.MallProductDetailViewModel
import com.solnodex.component.mall.payment.result.PaymentResultActivity
import com.solnodex.component.mall.payment.result.PaymentResultPageState
import com.solnodex.component.mall.payment.result.PaymentResultViewModel
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.mall.MallProductDetailRoute
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/**
 * Checkout and pay (MainApp, a signed-in buyer): the buy button of a product's page opens the checkout sheet
 * with that product; an address is picked, paying creates the order and the payment; Alipay (billing stand-in)
 * answers "cancelled by the user", and the payment result page finds no successful payment. The pages' view models
 * hold what their screens draw and take the intents their buttons send.
 */
@RunWith(RobolectricTestRunner::class)
class MallCheckoutJobTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
        signIn(20002)
        deviceOnline()
    }

    @After
    fun guestAgain() = signOut()

    @Test
    fun checkoutShowsTheChosenProductAndPayingIsAnsweredUnpaid() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallProductDetailRoute.request(productId = "9002")
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val pageController = Robolectric.buildActivity(MallProductDetailShellActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = pageController.get()
        val detail = ViewModelProvider(page)[MallProductDetailViewModel::class.java]
        awaitMain { detail.uiState.value.snapshot.checkoutProduct?.productId == "9002" }
        detail.dispatch(MallProductDetailIntent.BuyClicked)
        val model = ViewModelProvider(page)[MallCheckoutViewModel::class.java]
        awaitMain { model.uiState.value.content?.selectedPaymentChannel == "ALIPAY" }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/order/confirm?productId=9002") })
        assertEquals("Blue Train", model.uiState.value.content?.product?.title)
        awaitMain { "Blue Train" in loadedImages(page) } // the sheet shows the product's photo
        // The address page hands back the address
        model.dispatch(MallCheckoutIntent.AddressSelected(address))
        assertEquals("立即支付 ￥66.60", model.uiState.value.submitText)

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

    private val address = MallAddress(
        addressId = "31", contactName = "Ada", mobile = "13800138000", provinceCode = "440000", provinceName = "广东省",
        cityCode = "440300", cityName = "深圳市", districtCode = "440305", districtName = "南山区", address = "科技园 1 号",
    )
}
