/*
 * Registers nine mall routes with TheRouter, covering shop pages, product publish and detail,
 * payment result, order list and detail, and address management. When the router calls init
 * through IRouterMapAPT, init runs addRoute, which calls addRouteItem once per route, each time
 * with an empty action string. The JSON array in ROUTERMAP0 lists the same nine entries in the
 * same order and adds an empty params object to each.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

class RouterMap__TheRouter__2011168258 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION = "1.3.2"

        const val TAG = "Created by jdoe, and KSP Version is $THEROUTER_APT_VERSION."

        /**
         * COUNT is 1, and this object declares one JSON constant, ROUTERMAP0.
         */
        const val COUNT = 1

        const val ROUTERMAP0 = "[{\"path\":\"/mall/shop\",\"className\":\"com.solnodex.component.mall.shop.MallShopShellActivity\",\"action\":\"\",\"description\":\"商城店铺\",\"params\":{}},{\"path\":\"/mall/shop/self\",\"className\":\"com.solnodex.component.mall.shop.MallSelfShopShellActivity\",\"action\":\"\",\"description\":\"商城我的店铺\",\"params\":{}},{\"path\":\"/mall/shop/guest\",\"className\":\"com.solnodex.component.mall.shop.MallGuestShopShellActivity\",\"action\":\"\",\"description\":\"商城客态店铺\",\"params\":{}},{\"path\":\"/mall/product/publish\",\"className\":\"com.solnodex.component.mall.publish.MallProductPublishShellActivity\",\"action\":\"\",\"description\":\"商城商品发布\",\"params\":{}},{\"path\":\"/mall/payment/result\",\"className\":\"com.solnodex.component.mall.payment.result.PaymentResultActivity\",\"action\":\"\",\"description\":\"商城支付结果\",\"params\":{}},{\"path\":\"/mall/order/list\",\"className\":\"com.solnodex.component.mall.order.list.OrderListActivity\",\"action\":\"\",\"description\":\"商城订单列表\",\"params\":{}},{\"path\":\"/mall/order/detail\",\"className\":\"com.solnodex.component.mall.order.detail.OrderDetailActivity\",\"action\":\"\",\"description\":\"商城订单详情\",\"params\":{}},{\"path\":\"/mall/product/detail\",\"className\":\"com.solnodex.component.mall.detail.MallProductDetailShellActivity\",\"action\":\"\",\"description\":\"商城商品详情\",\"params\":{}},{\"path\":\"/mall/address\",\"className\":\"com.solnodex.component.mall.address.MallAddressListActivity\",\"action\":\"\",\"description\":\"商城地址管理\",\"params\":{}}]"

        @kotlin.jvm.JvmStatic
        fun addRoute() {
            // /mall/shop, /mall/shop/self and /mall/shop/guest are three separate path strings,
            // each registered to its own activity class.
            addRouteItem(RouteItem("/mall/shop","com.solnodex.component.mall.shop.MallShopShellActivity","","商城店铺"))
            addRouteItem(RouteItem("/mall/shop/self","com.solnodex.component.mall.shop.MallSelfShopShellActivity","","商城我的店铺"))
            addRouteItem(RouteItem("/mall/shop/guest","com.solnodex.component.mall.shop.MallGuestShopShellActivity","","商城客态店铺"))
            // The two product paths are not adjacent: publish is registered here and detail near
            // the end, the same order the JSON uses.
            addRouteItem(RouteItem("/mall/product/publish","com.solnodex.component.mall.publish.MallProductPublishShellActivity","","商城商品发布"))
            addRouteItem(RouteItem("/mall/payment/result","com.solnodex.component.mall.payment.result.PaymentResultActivity","","商城支付结果"))
            addRouteItem(RouteItem("/mall/order/list","com.solnodex.component.mall.order.list.OrderListActivity","","商城订单列表"))
            addRouteItem(RouteItem("/mall/order/detail","com.solnodex.component.mall.order.detail.OrderDetailActivity","","商城订单详情"))
            addRouteItem(RouteItem("/mall/product/detail","com.solnodex.component.mall.detail.MallProductDetailShellActivity","","商城商品详情"))
            // Last entry, matching the final object in ROUTERMAP0; a route appended here needs a
            // matching object appended to that string to keep both listings equal.
            addRouteItem(RouteItem("/mall/address","com.solnodex.component.mall.address.MallAddressListActivity","","商城地址管理"))
        }

    }
}
