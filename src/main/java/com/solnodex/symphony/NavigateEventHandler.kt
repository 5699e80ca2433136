/*
 * Turns a NavigateEvent into actions on MainFragment, choosing the action from the event's numeric
 * target. Most targets search naviConfig for the first tab whose child pages pass a test, select
 * that tab and refresh the bottom icons, and then may select a sub-tab inside it. Targets 113 and
 * 115 instead navigate to another destination. Each known target then calls markNavigateHandled on
 * the fragment's view model.
 */
package com.solnodex.symphony

import androidx.navigation.fragment.findNavController
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.MainFragmentNavigateViewModel.NavigateEvent
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import unnamed.CollectionGuards

/**
 * Indexes are computed from naviConfig and passed to selectTab together with that same list.
 */
internal class NavigateEventHandler(
    private val naviConfig: List<TabInfo>,
    private val mainFragment: MainFragment,
) {

    /**
     * An unknown target does nothing and is not marked handled. The tab-search targets call
     * notifyHomeTabArrived only when a tab matches, 118 always calls it, and 113 and 115 never do.
     */
    suspend operator fun invoke(event: NavigateEvent) {
        if (event.target == 111) {
            // A tab matches when any child page has pageSchema 1 and neither isMinePage nor
            // isFeedPage returns true. A tab with null children never matches.
            val homeIndex = naviConfig.indexOfFirst { tab ->
                val page = tab.children?.find {
                    it.page?.pageSchema == 1 &&
                            it.page?.isMinePage() != true &&
                            it.page?.isFeedPage() != true
                }?.page
                page != null
            }
            // indexOfFirst returns -1 when no tab matches; in that case nothing is selected, but
            // the event is still marked handled below.
            if (homeIndex >= 0) {
                mainFragment.selectTab(homeIndex, naviConfig)
                mainFragment.refreshBottomIcon()
                mainFragment.viewModel.notifyHomeTabArrived()
            }
            mainFragment.viewModel.markNavigateHandled()

        } else if (event.target == 112) {
            // params is forwarded unchanged to selectSubTab as the code.
            val code = event.params
            val tabIndex = naviConfig.indexOfFirst { tab ->
                tab.children?.any { record ->
                    record.page?.cards?.any {
                        it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE
                    } == true
                } ?: false
            }
            if (tabIndex >= 0) {
                mainFragment.selectTab(tabIndex, naviConfig)
                mainFragment.refreshBottomIcon()
                // This repeats the card test from the tab search to find the sub-tab position.
                // Because the tab matched, the result is at least 0.
                val pageIndex =
                    naviConfig[tabIndex].children?.indexOfFirst { record ->
                        record.page?.cards?.any { it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE } == true
                    }
                if (pageIndex != null && pageIndex >= 0) {
                    // The sub-tab is selected through safePost on navView, after the tab switch,
                    // instead of being called inline.
                    mainFragment.safePost(mainFragment.binding.navView) {
                        mainFragment.selectSubTab(tabIndex, pageIndex, code)
                    }
                }
                mainFragment.viewModel.notifyHomeTabArrived()
            }
            mainFragment.viewModel.markNavigateHandled()

        } else if (event.target == 113) {
            // Kotlin's toBoolean is true only for "true" in any letter case: "TRUE" gives true,
            // while "1" or any other text gives false.
            val selectAll = event.params.toBoolean()
            mainFragment.safePost(mainFragment.binding.root) {
                try {
                    val action = MainFragmentDirections.actionToPlayHistoryPagerFragment(selectAll)
                    mainFragment.findNavController().navigate(action)
                } catch (e: Exception) {
                    DynaLog.e("跳转错误", e)
                }
            }
            mainFragment.viewModel.markNavigateHandled()

        } else if (event.target == 115) {
            mainFragment.safePost(mainFragment.binding.root) {
                try {
                    // 需要登录时不跳转，只清除当前事件
                    if (AccountLoginGate.isLoginRequired(mainFragment.context)) {
                        // The early return skips navigation, so the event is cleared at this
                        // point.
                        mainFragment.viewModel.markNavigateHandled()
                        return@safePost
                    }
                    val action = MainFragmentDirections.actionToDeviceFragment()
                    mainFragment.findNavController().navigate(action)
                } catch (e: Exception) {
                    DynaLog.e("跳转错误", e)
                }
            }
            // This runs as soon as safePost returns, whether or not the posted login check has run
            // yet.
            mainFragment.viewModel.markNavigateHandled()

        } else if (event.target == 114) {
            val code = event.params
            // The tab is found by isRecordsCollectionPage. The sub-tab comes from the bundle, not
            // from a second search.
            val tabIndex = naviConfig.indexOfFirst { tab ->
                tab.children?.any { record ->
                    record.page?.isRecordsCollectionPage() == true
                } ?: false
            }


            if (tabIndex >= 0) {
                mainFragment.selectTab(tabIndex, naviConfig)
                mainFragment.refreshBottomIcon()

                // pageIndex holds the bundle's subPath string, which is compared with each card's
                // layoutTpl.
                val pageIndex = event.bundle?.getString("subPath")
                val selectCode = event.bundle?.getString("selectCode")
                var index: Int? = null
                // If subPath is null or empty, index stays null and only the tab switch takes
                // place.
                if (!pageIndex.isNullOrEmpty()) {
                    naviConfig[tabIndex].children?.let { daos ->
                        val size = daos.size
                        // Every child and card is scanned, so the last match wins: if children 0
                        // and 2 both have a card whose layoutTpl equals subPath, index ends up as
                        // 2.
                        daos.forEachIndexed { index2, dao ->
                            if (daos.size != size) CollectionGuards.throwConcurrentModification()
                            dao.page?.cards?.forEach {
                                if (it.layoutTpl == pageIndex) index = index2
                            }
                        }
                    }
                }
                index?.let {
                    if (it >= 0) {
                        mainFragment.safePost(mainFragment.binding.navView) {
                            mainFragment.selectSubTab(
                                tabIndex,
                                it,
                                code,
                                MainFragment.getIndex(selectCode)
                            )
                        }
                    }
                }
                mainFragment.viewModel.notifyHomeTabArrived()
            }
            mainFragment.viewModel.markNavigateHandled()

        } else if (event.target == 116) {
            val code = event.params
            // This follows the same flow as 112, except that children are matched with
            // isMainRecommendPage.
            val tabIndex = naviConfig.indexOfFirst { tab ->
                tab.children?.any { record ->
                    record.page?.isMainRecommendPage() == true
                } ?: false
            }
            if (tabIndex >= 0) {
                mainFragment.selectTab(tabIndex, naviConfig)
                mainFragment.refreshBottomIcon()
                val pageIndex =
                    naviConfig[tabIndex].children?.indexOfFirst { record ->
                        record.page?.isMainRecommendPage() == true
                    }
                if (pageIndex != null && pageIndex >= 0) {
                    mainFragment.safePost(mainFragment.binding.navView) {
                        mainFragment.selectSubTab(tabIndex, pageIndex, code)
                    }
                }
                mainFragment.viewModel.notifyHomeTabArrived()
            }
            mainFragment.viewModel.markNavigateHandled()

        } else if (event.target == 117) {
            val code = event.params
            // This follows the same flow as 112, except that children are matched with
            // isRecordsCrateDiggingPage.
            val tabIndex = naviConfig.indexOfFirst { tab ->
                tab.children?.any { record ->
                    record.page?.isRecordsCrateDiggingPage() == true
                } ?: false
            }


            if (tabIndex >= 0) {
                mainFragment.selectTab(tabIndex, naviConfig)
                mainFragment.refreshBottomIcon()

                val pageIndex =
                    naviConfig[tabIndex].children?.indexOfFirst { record ->
                        record.page?.isRecordsCrateDiggingPage() == true
                    }

                if (pageIndex != null && pageIndex >= 0) {
                    mainFragment.safePost(mainFragment.binding.navView) {
                        mainFragment.selectSubTab(tabIndex, pageIndex, code)
                    }
                }
                mainFragment.viewModel.notifyHomeTabArrived()
            }
            mainFragment.viewModel.markNavigateHandled()
        } else if (event.target == 118) {
            // No tab changes here; only the two view model callbacks run.
            mainFragment.viewModel.notifyHomeTabArrived()
            mainFragment.viewModel.markNavigateHandled()
        }
    }
}
