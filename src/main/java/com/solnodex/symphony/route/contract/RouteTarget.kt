/*
 * Lists where a route's page is shown; each contract picks one value.
 */
package com.solnodex.symphony.route.contract

enum class RouteTarget {
    NATIVE,
    FLUTTER,
    H5,
    EXTERNAL,
    FLUTTER_OR_NATIVE,
}
