package com.solnodex.component.mall.address

import android.app.Activity
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.tapText
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.MallAddressRepositoryProvider
import com.solnodex.component.account.useBackendStandIn
import com.solnodex.component.mall.api.address.MallAddressDraft
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectActivity
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectViewModel
import com.solnodex.symphony.route.contract.mall.MallAddressRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.HostStandIns

/** Add a shipping address (MainApp) through the form, its region picked level by level, and see it in the address list. */
@RunWith(RobolectricTestRunner::class)
class MallAddressJobTest {

    @Test
    fun addressSavedFromTheFormWithAPickedRegionShowsInTheList() {
        dropStaleGuestLogin()
        startAppRoutes()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallAddressRoute.request()
        // The router's start is recorded on the host's shadow, and nextStartedActivity takes that
        // intent so the list can be built from it.
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val list = Robolectric.buildActivity(MallAddressListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val addresses = ViewModelProvider(list)[MallAddressListViewModel::class.java]
        // awaitMain keeps running the main looper until the list has started the form.
        addresses.dispatch(MallAddressListIntent.Add)
        awaitMain { shadowOf(list).peekNextStartedActivity() != null }
        val toForm = shadowOf(list).nextStartedActivity
        val form = Robolectric.buildActivity(MallAddressFormActivity::class.java, toForm).setup().get()

        tapText(form, form.getString(R.string.component_mall_address_region))
        // The picker lists the server's regions level by level; the form takes the district picked
        val picker = Robolectric.buildActivity(RecordStoreOwnerRegionSelectActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val regions = ViewModelProvider(picker)[RecordStoreOwnerRegionSelectViewModel::class.java].uiState
        // Waiting for a province name shows that the picker loaded its first level from the server
        // before the region is set on the form's view model directly, not through picker taps.
        awaitMain { regions.value.options.any { it.name == "广东省" } }
        val draft = ViewModelProvider(form)[MallAddressFormViewModel::class.java]
        draft.dispatch(MallAddressFormIntent.RegionChanged("440000", "广东省", "440300", "深圳市", "440305", "南山区"))
        draft.dispatch(MallAddressFormIntent.ContactNameChanged("Ada"))
        draft.dispatch(MallAddressFormIntent.MobileChanged("13800138000"))
        draft.dispatch(MallAddressFormIntent.AddressChanged("科技园 1 号"))
        draft.dispatch(MallAddressFormIntent.Save)
        awaitMain { form.isFinishing }
        // single fails on zero or several save requests, so this also proves the form posted
        // exactly once and sent the district code.
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-sphere/address/save") }.contains("440305"))
        // The form's result reaches the list only by this manual hand-off, after which the list
        // must reload to show the new entry.
        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).resultIntent)
        awaitMain { addresses.uiState.value.addresses.isNotEmpty() }
        assertEquals("南山区", addresses.uiState.value.addresses.single().districtName)
    }

    @Test
    fun everyAddressTheServerHoldsIsListed() {
        dropStaleGuestLogin()
        startAppRoutes()
        // The server already holds 31 of the user's addresses.
        val saved = MallAddressRepositoryProvider.createRemoteRepository()
        runBlocking { repeat(31) { saved.createAddress(MallAddressDraft("Ada", "13800138000", "440000", "广东省", "440300", "深圳市", "440305", "南山区", address = "科技园 ${it + 1} 号")) } }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallAddressRoute.request()
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val list = Robolectric.buildActivity(MallAddressListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val addresses = ViewModelProvider(list)[MallAddressListViewModel::class.java].uiState
        awaitMain { addresses.value.addresses.isNotEmpty() }
        // The last entry being number 31 means the list loaded every stored address in creation
        // order, not only a first batch.
        assertEquals("科技园 31 号", addresses.value.addresses.last().address)
    }

    @Test
    fun saveIsRefusedForAnInvalidMobile() {
        useBackendStandIn()
        val form = MallAddressFormViewModel(MallAddressRepositoryProvider.createRemoteRepository(), initialAddress = null)
        val effects = mutableListOf<MallAddressFormEffect>()
        val scope = CoroutineScope(Dispatchers.Main)
        // Effects are collected on the main dispatcher, which awaitMain runs, so they arrive while
        // it waits.
        form.effects.onEach { effects += it }.launchIn(scope)
        form.dispatch(MallAddressFormIntent.ContactNameChanged("Ada"))
        form.dispatch(MallAddressFormIntent.MobileChanged("1234"))
        form.dispatch(MallAddressFormIntent.RegionChanged("440000", "广东省", "440300", "深圳市", "440305", "南山区"))
        form.dispatch(MallAddressFormIntent.AddressChanged("科技园 1 号"))
        form.dispatch(MallAddressFormIntent.Save)
        awaitMain { effects.isNotEmpty() }
        // Every other field is valid, so a single MOBILE validation shows that the four-digit
        // number alone blocks the save.
        assertEquals(MallAddressFormEffect.Validation(MallAddressField.MOBILE), effects.single())
        // Cancelling the scope ends the collection so it does not run on into later tests.
        scope.cancel()
    }

    @Test
    fun typedTextKeepsTheInputMethodsCompositionRange() {
        // A phonetic input method is still composing the last two characters when the edit arrives
        val typed = TextFieldValue("科技yu", selection = TextRange(4), composition = TextRange(2, 4))
        // With no length limit set, normalising must return the composition range unchanged.
        assertEquals(TextRange(2, 4), mallAddressNormalizedTextFieldValue(typed, singleLine = true, maxInputLength = null).composition)
    }
}
