package com.solnodex.component.mall.publish

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.loadedImages
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startSignedIn
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.symphony.navigate.NavigateRouterManager
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.HostStandIns

/** Publish a product for sale, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MallPublishJobTest {

    @Before
    fun signIn() = startSignedIn()

    @After
    fun backToGuest() {
        signOut() // waits for the guest session, which would otherwise arrive in the next test
    }

    /** Cover and back cover from the system photo picker go to the upload addresses the server gave, and the product is posted with them. */
    @Test
    fun productWithPickedPhotosIsPublished() {
        ShadowChoreographer.setPaused(true) // frames wait for the clock: the page's animations run endlessly
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/mall/product/publish", mapOf("releaseId" to "7001"))
        // Robolectric lists every started page among those started for a result too: take it from there, so the wait below sees the picker.
        val page = Robolectric.buildActivity(MallProductPublishShellActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        awaitMain(Duration.ofMillis(10)) { page.viewModelStore.keys().any { it.endsWith(MallPublishViewModel::class.java.canonicalName!!) } } // the screen makes its view model as it composes
        val model = ViewModelProvider(page)[MallPublishViewModel::class.java]
        awaitMain(Duration.ofMillis(10)) { !model.uiState.value.isLoadingDraft }

        model.dispatch(MallPublishIntent.CoverClicked)
        awaitMain(Duration.ofMillis(10)) { shadowOf(page).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.action)
        val photos = (1..2).map { i ->
            File(RuntimeEnvironment.getApplication().cacheDir, "record$i.png").also { f ->
                f.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.let(Uri::fromFile)
        }
        // What the system picker hands back for several photos: their uris in the clip data.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", photos[0]).apply { addItem(ClipData.Item(photos[1])) } }
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked)
        awaitMain(Duration.ofMillis(10)) { loadedImages(page).map { it.take(2) } == listOf("封面", "封底") } // the tiles show the picked photos
        model.dispatch(MallPublishIntent.DescriptionValueChanged("First press, clean vinyl"))
        model.dispatch(MallPublishIntent.RowClicked(MallPublishFormFieldKind.PRICE))
        model.dispatch(MallPublishIntent.PriceValueChanged("128.00"))
        model.dispatch(MallPublishIntent.PriceConfirmed)
        model.dispatch(MallPublishIntent.ShippingAddressSelected(MallAddress(
            addressId = "31", contactName = "Ada", mobile = "13800138000", provinceCode = "440000", provinceName = "广东省",
            cityCode = "440300", cityName = "深圳市", districtCode = "440305", districtName = "南山区", address = "科技园 1 号",
        )))
        awaitMain(Duration.ofMillis(10)) { model.uiState.value.snapshot.submitHint == "信息已完善" }
        model.dispatch(MallPublishIntent.SubmitClicked)

        awaitMain(Duration.ofMillis(10)) { HostStandIns.backendRequests().any { it.startsWith("POST /dyna-trade/product/product-publish") } }
        val sent = HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/product/product-publish") }
        val uploads = HostStandIns.backendRequests().filter { it.startsWith("PUT /images/upload/2-") }.map { it.split(" ")[1] }
        assertTrue(sent, sent.contains("\"releaseId\":7001") && uploads.toSet().size == 2 && uploads.all { it in sent })
    }
}
