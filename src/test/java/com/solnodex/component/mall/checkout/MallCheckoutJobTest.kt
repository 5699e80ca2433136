package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.account.awaitMain
import com.solnodex.component.mall.impl.data.remote.MallCheckoutRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallCheckoutTradeApi
import com.solnodex.component.mall.startMallBackend
import com.solnodex.lib.network.DynaNetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Test
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

/** Job 69 (checkout leg): pick an address, the freight is quoted, paying creates the order and hands it to payment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallCheckoutJobTest {

    @Test
    fun submitCreatesTheOrderAndContinuesToPayment() {
        startMallBackend()
        val model = MallCheckoutViewModel(MallCheckoutRemoteDataSource(DynaNetworkClient.createApi(MallCheckoutTradeApi::class.java)))
        val effects = mutableListOf<MallCheckoutEffect>()
        val scope = CoroutineScope(Dispatchers.Main)
        model.effects.onEach { effects += it }.launchIn(scope)

        model.dispatch(MallCheckoutIntent.Start(product))
        awaitMain { model.uiState.value.content?.paymentChannels?.isNotEmpty() == true }
        model.dispatch(MallCheckoutIntent.AddressSelected(address))
        model.dispatch(MallCheckoutIntent.PaymentChannelSelected("ALIPAY"))
        awaitMain { model.uiState.value.freightAmountCent != null }
        assertEquals("立即支付 ￥98.50", model.uiState.value.submitText)

        model.dispatch(MallCheckoutIntent.Submit)
        awaitMain { effects.any { it is MallCheckoutEffect.ContinuePayment } }
        val payment = effects.filterIsInstance<MallCheckoutEffect.ContinuePayment>().single()
        assertEquals("OD2001", payment.context.orderNo)
        assertEquals("ALIPAY", payment.channel)
        scope.cancel()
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
