/*
 * Sealed set of publish effects: showing a message, opening the shipping address selector, or
 * finishing with a success flag.
 */
package com.solnodex.component.mall.publish

internal sealed interface MallPublishEffect {
    data class ShowMessage(val message: String) : MallPublishEffect
    data object OpenShippingAddressSelector : MallPublishEffect
    data class Finish(val successful: Boolean) : MallPublishEffect
}
