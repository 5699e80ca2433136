/*
 * Hosts the mall shop list screen. Route extras are injected into four nullable fields, normalised
 * by mallShopRouteArguments against the current user id, and copied into private state that the
 * MallShopViewModel factory reads. The Compose content renders the view model's state and sends
 * user intents back through dispatch. Component events and sort and filter dialog results are also
 * turned into intents for the same view model.
 */
package com.solnodex.component.mall.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.bridge.mallSelectedFiltersJson
import com.solnodex.component.mall.bridge.mallSelectedSortId
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.route.mallShopRouteArguments
import com.solnodex.symphony.common.manager.UserController
import com.therouter.TheRouter
import com.therouter.router.Autowired
import kotlinx.coroutines.launch

class MallShopShellActivity : BaseComposeActivity() {
    @Autowired
    @JvmField
    var id: String? = null

    @Autowired
    @JvmField
    var initialTab: String? = null

    @Autowired
    @JvmField
    var ownerUid: String? = null

    @Autowired
    @JvmField
    var source: String? = null

    /**
     * These are set in onCreate before super.onCreate. Reading viewModel any earlier would make
     * the factory below touch an uninitialised lateinit property.
     */
    private lateinit var selectedTab: IMallService.ShopTab
    private var routeOwnerUid: String? = null
    private lateinit var routeSource: String
    private var routeIsSelf: Boolean = true

    /**
     * The factory runs only when no MallShopViewModel exists yet for this activity, so the route
     * values are read once. When routeIsSelf is true, the owner uid passed in is null.
     */
    val viewModel: MallShopViewModel by viewModels {
        MallShopViewModel.Factory(
            routeSource,
            if (routeIsSelf) null else routeOwnerUid,
            routeIsSelf,
            selectedTab,
            MallRepositoryProvider.repository,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills id, initialTab, ownerUid and source from the launching route. A field the route
        // does not supply stays null.
        TheRouter.inject(this)
        val routeArguments = mallShopRouteArguments(
            id,
            ownerUid,
            initialTab,
            source,
            UserController.getUserIdString(),
        )
        routeOwnerUid = routeArguments.ownerUid
        routeSource = routeArguments.source
        selectedTab = routeArguments.initialTab
        routeIsSelf = routeArguments.isSelf
        // The route state is assigned before this call, so any access to viewModel from here on
        // can build the factory.
        super.onCreate(savedInstanceState)
        observeMallEvents()
    }

    override fun initData() = Unit

    @Composable
    override fun ComposeContent() {
        // Collection pauses while the activity is below the started state and resumes with the
        // latest value.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        MallShopShellEffects(uiState, viewModel::dispatch)
        MallShopListScreen(
            uiState,
            viewModel::productsPagingViewModelFor,
            viewModel::dispatch,
        )
    }

    private fun observeMallEvents() {
        // The collection is cancelled with lifecycleScope when the activity is destroyed. Each
        // event is forwarded unchanged, wrapped as a ComponentEvent.
        lifecycleScope.launch {
            MallServiceImpl.getInstance().observeEvents().collect { event ->
                viewModel.dispatch(MallShopIntent.ComponentEvent(event))
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled. Request code 26011 maps to a sort selection and
        // 26012 to a filter selection; any other code is ignored. data may be null and is passed
        // as is to the extension readers.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 26011) {
                viewModel.dispatch(MallShopIntent.SortDialogResult(data.mallSelectedSortId()))
            } else if (requestCode == 26012) {
                viewModel.dispatch(MallShopIntent.FilterDialogResult(data.mallSelectedFiltersJson()))
            }
        }
    }
}
