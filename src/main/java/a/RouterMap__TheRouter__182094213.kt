/*
 * Registers five account routes with TheRouter, four under /account/profile and one under
 * /account/login. The router calls init through IRouterMapAPT, and init simply runs addRoute,
 * which makes one addRouteItem call per route in a fixed order. ROUTERMAP0 repeats the same five
 * entries as a JSON array of objects with path, className, action, description and params, so the
 * calls and the string describe one table.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

class RouterMap__TheRouter__182094213 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION = "1.3.2"

        const val TAG = "Created by jdoe, and KSP Version is $THEROUTER_APT_VERSION."

        const val COUNT = 1

        /**
         * Entries appear in the same order as the addRouteItem calls below, and each has an empty
         * action and an empty params object, so adding or renaming a route means editing both
         * places to keep them equal.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/account/profile/signout\",\"className\":\"com.solnodex.component.account.impl.profile.signout.AccountSignOutActivity\",\"action\":\"\",\"description\":\"账号注销\",\"params\":{}},{\"path\":\"/account/profile/edit\",\"className\":\"com.solnodex.component.account.impl.profile.manager.AccountManagerActivity\",\"action\":\"\",\"description\":\"账号管理\",\"params\":{}},{\"path\":\"/account/profile/intro\",\"className\":\"com.solnodex.component.account.impl.profile.intro.IntroEditActivity\",\"action\":\"\",\"description\":\"个人简介编辑\",\"params\":{}},{\"path\":\"/account/profile/avatar\",\"className\":\"com.solnodex.component.account.impl.profile.avatar.AvatarEditActivity\",\"action\":\"\",\"description\":\"个人头像编辑\",\"params\":{}},{\"path\":\"/account/login/sms\",\"className\":\"com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity\",\"action\":\"\",\"description\":\"短信验证码登录\",\"params\":{}}]"

        /**
         * JvmStatic lets Java code call addRoute as a static method of the class, besides through
         * the companion instance.
         */
        @kotlin.jvm.JvmStatic
        fun addRoute() {
            addRouteItem(RouteItem("/account/profile/signout","com.solnodex.component.account.impl.profile.signout.AccountSignOutActivity","","账号注销"))
            addRouteItem(RouteItem("/account/profile/edit","com.solnodex.component.account.impl.profile.manager.AccountManagerActivity","","账号管理"))
            addRouteItem(RouteItem("/account/profile/intro","com.solnodex.component.account.impl.profile.intro.IntroEditActivity","","个人简介编辑"))
            addRouteItem(RouteItem("/account/profile/avatar","com.solnodex.component.account.impl.profile.avatar.AvatarEditActivity","","个人头像编辑"))
            addRouteItem(RouteItem("/account/login/sms","com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity","","短信验证码登录"))
        }

    }
}
