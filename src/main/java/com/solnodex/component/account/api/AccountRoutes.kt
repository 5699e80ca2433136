/*
 * Route paths for account screens: two login routes and four profile routes (edit, sign-out,
 * avatar, intro).
 */
package com.solnodex.component.account.api

object AccountRoutes {
    const val LOGIN_SMS = "/account/login/sms"
    const val LOGIN = "/user/login"
    const val PROFILE_EDIT = "/account/profile/edit"
    const val PROFILE_SIGN_OUT = "/account/profile/signout"
    const val PROFILE_AVATAR = "/account/profile/avatar"
    const val PROFILE_INTRO = "/account/profile/intro"
}
