/*
 * Hosts a guest shop screen. It maps the injected route arguments id and source to an owner uid
 * and a source, and passes them to a lazily built MallShopViewModel fixed to the IN_SALE tab. Sort
 * and filter results are forwarded to the view model as intents, and the state is rendered through
 * shell effects and the list screen.
 */
package com.solnodex.component.mall.shop

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.bridge.mallSelectedFiltersJson
import com.solnodex.component.mall.bridge.mallSelectedSortId
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.route.mallGuestShopRouteArguments
import com.therouter.TheRouter
import com.therouter.router.Autowired

class MallGuestShopShellActivity : BaseComposeActivity() {
    /**
     * Read in onCreate right after injection; if nothing has assigned it by then, that read throws
     * UninitializedPropertyAccessException.
     */
    @Autowired(name = "id")
    lateinit var id: String

    /**
     * Optional, so it stays empty when the route does not supply it.
     */
    @Autowired(name = "source", required = false)
    var source: String = ""

    private lateinit var routeSource: String
    private var routeOwnerUid: String? = null

    /**
     * The factory reads routeSource and routeOwnerUid only on first access to viewModel, so both
     * must be assigned before that.
     */
    private val viewModel by viewModels<MallShopViewModel> {
        MallShopViewModel.Factory(
            routeSource,
            routeOwnerUid,
            false,
            IMallService.ShopTab.IN_SALE,
            MallRepositoryProvider.repository,
        )
    }

    override fun initData() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and argument mapping come before super.onCreate, so the factory inputs are
        // already set if base-class setup touches viewModel.
        TheRouter.inject(this)
        mallGuestShopRouteArguments(id, source).also { routeArguments ->
            routeOwnerUid = routeArguments.ownerUid
            routeSource = routeArguments.source
        }
        super.onCreate(savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are dropped, and so are request codes other than the two below.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // sort dialog
            26011 -> viewModel.dispatch(
                MallShopIntent.SortDialogResult(data.mallSelectedSortId()),
            )
            // filter dialog
            26012 -> viewModel.dispatch(
                MallShopIntent.FilterDialogResult(data.mallSelectedFiltersJson()),
            )
        }
    }

    @Composable
    override fun ComposeContent() {
        // Effects and list read the same state snapshot and send events through one dispatch.
        val uiState = viewModel.uiState.collectAsStateWithLifecycle()
        MallShopShellEffects(
            uiState.value,
            viewModel::dispatch,
        )
        MallShopListScreen(
            uiState.value,
            viewModel::productsPagingViewModelFor,
            viewModel::dispatch,
        )
    }
}
