/*
 * Starts the first page load from a coroutine by calling the view model's refresh with isInitial
 * set to true.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

/** 刷新页面数据。 */
class InitialRefresh(private val viewModel: CrateDiggingTabViewModel) {
    suspend fun run() {
        viewModel.refresh(isInitial = true)
    }
}
