/*
 * Holds the whole product detail screen state as one immutable value, and derives from it which
 * page-level presentation the screen shows.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailUiState(
    val snapshot: MallProductDetailSnapshot,
    val isLoading: Boolean = false,
    val actionInFlight: Boolean = false,
    val errorMessage: String? = null,
    val managementExpanded: Boolean = false,
    val pendingConfirm: MallProductDetailConfirmAction? = null,
    val message: String? = null,
    val finishRequested: Boolean = false,
    val navigation: MallProductDetailNavigation? = null
) {
    /**
     * Chosen in priority order. A blocked snapshot that is loading shows Loading. A blocked
     * snapshot with a non-blank errorMessage shows Blocked with RETRY. Any other blocked snapshot
     * shows Blocked with its own message and BACK. An unblocked snapshot shows Content even while
     * loading or with an error set.
     */
    val pagePresentation: MallProductDetailPagePresentationState
        get() = when {
            isLoading && snapshot.blocked -> {
                MallProductDetailPagePresentationState.Loading(snapshot.navigationTitle)
            }

            !errorMessage.isNullOrBlank() && snapshot.blocked -> {
                MallProductDetailPagePresentationState.Blocked(
                    navigationTitle = snapshot.navigationTitle,
                    message = errorMessage,
                    action = MallProductDetailPageAction.RETRY
                )
            }

            snapshot.blocked -> {
                MallProductDetailPagePresentationState.Blocked(
                    navigationTitle = snapshot.navigationTitle,
                    message = snapshot.blockedMessage,
                    action = MallProductDetailPageAction.BACK
                )
            }

            else -> MallProductDetailPagePresentationState.Content
        }
}
