/*
 * Hosts the shop screen for the user's own shop. onCreate injects the route extras and resolves
 * them into a source and an initial tab. Only after that can the lazily created MallShopViewModel
 * read them through its factory. The Compose content renders the view model's state and sends user
 * actions back through dispatch. Sort and filter dialog results and mall service events take the
 * same dispatch path as MallShopIntent values.
 */
package com.solnodex.component.mall.shop

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.bridge.mallSelectedFiltersJson
import com.solnodex.component.mall.bridge.mallSelectedSortId
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.route.mallSelfShopRouteArguments
import com.therouter.TheRouter
import com.therouter.router.Autowired
import kotlinx.coroutines.launch

class MallSelfShopShellActivity : BaseComposeActivity() {

    @Autowired
    @JvmField
    var initialTab: String? = null

    @Autowired
    @JvmField
    var source: String? = null

    /**
     * Filled from the resolved route arguments in onCreate and read only when the view model
     * factory runs.
     */
    private lateinit var routeSource: String
    private lateinit var selectedTab: IMallService.ShopTab

    /**
     * Created on first access. The factory reads routeSource and selectedTab, so touching
     * viewModel before onCreate assigns them throws UninitializedPropertyAccessException.
     */
    private val viewModel: MallShopViewModel by viewModels { createViewModelFactory() }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        MallShopShellEffects(state, viewModel::dispatch)
        MallShopListScreen(
            state = state,
            pagingViewModelProvider = viewModel::productsPagingViewModelFor,
            dispatch = viewModel::dispatch,
        )
    }

    override fun initData() = Unit

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped, so neither dialog code reaches the view model.
        if (resultCode != android.app.Activity.RESULT_OK) return
        when (requestCode) {
            // Sort dialog result
            26011 -> {
                viewModel.dispatch(MallShopIntent.SortDialogResult(data.mallSelectedSortId()))
            }
            // Filter dialog result
            26012 -> {
                viewModel.dispatch(MallShopIntent.FilterDialogResult(data.mallSelectedFiltersJson()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        val arguments = mallSelfShopRouteArguments(initialTab = initialTab, source = source)
        routeSource = arguments.source
        selectedTab = arguments.initialTab
        // The route fields are set before super.onCreate, so anything the base class starts that
        // reaches viewModel finds them already assigned.
        super.onCreate(savedInstanceState)
        observeMallEvents()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return MallShopViewModel.Factory(
            source = routeSource,
            ownerUid = null,
            isSelf = true,
            initialTab = selectedTab,
            repository = MallRepositoryProvider.repository,
        )
    }

    private fun observeMallEvents() {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so collection stops when the activity is destroyed. Each
            // event is wrapped and dispatched unchanged.
            MallServiceImpl.getInstance().observeEvents().collect { event ->
                viewModel.dispatch(MallShopIntent.ComponentEvent(event))
            }
        }
    }
}
