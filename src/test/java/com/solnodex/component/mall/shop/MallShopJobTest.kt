package com.solnodex.component.mall.shop

import android.app.Application
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.account.awaitMain
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.account.useBackendStandIn
import android.net.Uri
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.data.MallShopProductListContract
import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.publish.MallPublishEffect
import com.solnodex.component.mall.publish.MallPublishFormFieldKind
import com.solnodex.component.mall.publish.MallPublishImageUploader
import com.solnodex.component.mall.publish.MallPublishIntent
import com.solnodex.component.mall.publish.MallPublishViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.HostStandIns

/** Job 68: another user's shop loads its owner and the products on sale. Job 70: a record published for sale lands in the shop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallShopJobTest {

    @Test
    fun guestShopShowsTheOwnersProducts() {
        useBackendStandIn()
        val model = MallShopViewModel(
            source = "test",
            ownerUid = "20001",
            isSelf = false,
            initialTab = IMallService.ShopTab.IN_SALE,
            repository = MallRepositoryProvider.useRemoteBackedRepository(),
        )
        awaitMain { model.uiState.value.products.size == 2 }
        val state = model.uiState.value
        assertEquals(MallShopPagePresentationState.Content, state.pageState)
        assertEquals(listOf("9001", "9002"), state.products.map { it.productId })
        assertEquals("Kind of Blue", state.products.first().title)
        assert(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/product/shop-detail?ownerUid=20001") })
    }

    @Test
    fun publishedRecordIsKeptOnSaleInTheShop() {
        useBackendStandIn()
        val repository = MallRepositoryProvider.useRemoteBackedRepository()
        // OSS upload leg left out: the uploader hands back the object URLs the bucket would give.
        val uploader = object : MallPublishImageUploader {
            override suspend fun upload(uris: List<Uri>) = uris.map { "https://oss.example/" + it.lastPathSegment }
        }
        val model = MallPublishViewModel(
            "/mall/product/publish", IMallService.ProductPublishParams(releaseId = "7001", source = "test"),
            repository = repository, imageUploader = uploader, eventSink = {},
        )
        val effects = mutableListOf<MallPublishEffect>()
        val scope = CoroutineScope(Dispatchers.Main)
        model.effects.onEach { effects += it }.launchIn(scope)
        awaitMain { !model.uiState.value.isLoadingDraft }

        model.dispatch(MallPublishIntent.CoverClicked)
        model.dispatch(MallPublishIntent.PhotoPickerResult(2, listOf(Uri.parse("content://media/1.jpg"), Uri.parse("content://media/2.jpg"))))
        model.dispatch(MallPublishIntent.DescriptionValueChanged("First press, clean vinyl"))
        model.dispatch(MallPublishIntent.RowClicked(MallPublishFormFieldKind.PRICE))
        model.dispatch(MallPublishIntent.PriceValueChanged("128.00"))
        model.dispatch(MallPublishIntent.PriceConfirmed)
        model.dispatch(MallPublishIntent.ShippingAddressSelected(MallAddress(
            addressId = "31", contactName = "Ada", mobile = "13800138000", provinceCode = "440000", provinceName = "广东省",
            cityCode = "440300", cityName = "深圳市", districtCode = "440305", districtName = "南山区", address = "科技园 1 号",
        )))
        assertEquals("信息已完善", model.uiState.value.snapshot.submitHint)
        model.dispatch(MallPublishIntent.SubmitClicked)
        awaitMain { effects.any { it is MallPublishEffect.Finish } }
        scope.cancel()

        val sent = HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/product/product-publish") }
        assert(sent.contains("\"releaseId\":7001") && sent.contains("https://oss.example/1.jpg")) { sent }
        val onSale = runBlocking {
            repository.loadShopProducts(MallShopProductListRequest("20001", true, IMallService.ShopTab.IN_SALE, MallShopProductListContract.AVAILABLE_STATUS_IN_SALE))
        }
        assertEquals(3, onSale.products.size)
    }
}
