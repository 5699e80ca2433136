package com.solnodex.component.mall.address

import com.solnodex.component.account.awaitMain
import com.solnodex.component.mall.impl.data.MallAddressRepositoryProvider
import com.solnodex.component.account.useBackendStandIn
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

/** Job 72: add a shipping address through the form and see it in the address list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallAddressJobTest {

    @Test
    fun savedAddressShowsInTheList() {
        useBackendStandIn()
        val repository = MallAddressRepositoryProvider.createRemoteRepository()
        val form = MallAddressFormViewModel(repository, initialAddress = null)
        val effects = mutableListOf<MallAddressFormEffect>()
        val scope = CoroutineScope(Dispatchers.Main)
        form.effects.onEach { effects += it }.launchIn(scope)

        form.dispatch(MallAddressFormIntent.ContactNameChanged("Ada"))
        form.dispatch(MallAddressFormIntent.MobileChanged("13800138000"))
        form.dispatch(MallAddressFormIntent.RegionChanged("440000", "广东省", "440300", "深圳市", "440305", "南山区"))
        form.dispatch(MallAddressFormIntent.AddressChanged("科技园 1 号"))
        form.dispatch(MallAddressFormIntent.Save)
        awaitMain { effects.isNotEmpty() }
        assert(effects.single() is MallAddressFormEffect.Saved) { effects.toString() }

        val list = MallAddressListViewModel(repository)
        list.dispatch(MallAddressListIntent.Load)
        awaitMain { list.uiState.value.addresses.isNotEmpty() }
        val saved = list.uiState.value.addresses.single()
        assertEquals("Ada", saved.contactName)
        assertEquals("南山区", saved.districtName)
        scope.cancel()
    }

    @Test
    fun saveIsRefusedForAnInvalidMobile() {
        useBackendStandIn()
        val form = MallAddressFormViewModel(MallAddressRepositoryProvider.createRemoteRepository(), initialAddress = null)
        val effects = mutableListOf<MallAddressFormEffect>()
        val scope = CoroutineScope(Dispatchers.Main)
        form.effects.onEach { effects += it }.launchIn(scope)
        form.dispatch(MallAddressFormIntent.ContactNameChanged("Ada"))
        form.dispatch(MallAddressFormIntent.MobileChanged("1234"))
        form.dispatch(MallAddressFormIntent.RegionChanged("440000", "广东省", "440300", "深圳市", "440305", "南山区"))
        form.dispatch(MallAddressFormIntent.AddressChanged("科技园 1 号"))
        form.dispatch(MallAddressFormIntent.Save)
        awaitMain { effects.isNotEmpty() }
        assertEquals(MallAddressFormEffect.Validation(MallAddressField.MOBILE), effects.single())
        scope.cancel()
    }
}
