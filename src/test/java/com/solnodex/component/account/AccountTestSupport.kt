package com.solnodex.component.account

import android.app.Application
import android.os.Looper
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.account.profile.AccountProfileService
import com.solnodex.symphony.common.manager.UserController
import com.idlefish.flutterboost.FlutterBoost
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import com.solnodex.symphony.speaker.manage.SpeakerManagerImpl
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The application of the account tests: its singleton component answers the app's API entry point with the
 * network client pointed at the backend stand-in (the app graph itself comes with MainApp). Like MainApp, it starts
 * FlutterBoost, which tracks the current activity that the app's one-key login host hands to the login gate, and
 * answers the speaker manager that the app's event tracking reads.
 */
class AccountTestApp : Application(), GeneratedComponentManager<Any> {
    override fun onCreate() {
        super.onCreate()
        FlutterBoost.instance().setup(this, null, null)
    }

    private val apis = object : DynaApiEntrypoint, SpeakerManagerEntrypoint, GeneratedComponent {
        // The app's event tracking (which the app-module account hosts call) reads the speaker manager at first use
        override val speakerManager: SpeakerManager by lazy { SpeakerManagerImpl() }
        override val userApi: DynaUserApi by lazy { DynaNetworkClient.createApi(DynaUserApi::class.java) }
        override val melodexApi: MelodexApi by lazy { DynaNetworkClient.createApi(MelodexApi::class.java) }
        override val legoApi: LegoApiService by lazy { DynaNetworkClient.createApi(LegoApiService::class.java) }
        override val dynaApi: DynaFoundationApi by lazy { DynaNetworkClient.createApi(DynaFoundationApi::class.java) }
        override val communityApi: DynaCommunityApi by lazy { DynaNetworkClient.createApi(DynaCommunityApi::class.java) }
        override val searchRecommendApi: SearchRecommendApi by lazy { DynaNetworkClient.createApi(SearchRecommendApi::class.java) }
        override val okhttpClient: OkHttpClient by lazy { DynaNetworkClient.getOkHttpClient() }
    }

    override fun generatedComponent(): Any = apis
}

/** Points the network client at the backend stand-in and starts TheRouter as the app's provider does. */
internal fun startAccountHosts() {
    useBackendStandIn()
    startTheRouter()
    ShadowLooper.idleMainLooper()
}

/**
 * Drops a guest login that an earlier test's app left unfinished: its main-thread step went with that test's
 * looper, so the app-wide session coordinator would keep every later login waiting on it (a process on a device
 * never outlives its looper). Call before a test that runs through MainApp's own session.
 */
internal fun dropStaleGuestLogin() {
    val coordinator = UserController::class.java.getDeclaredField("sessionCoordinator").apply { isAccessible = true }.get(UserController)
    val operation = coordinator.javaClass.getDeclaredField("currentLoginOperation").apply { isAccessible = true }
    (operation.get(coordinator) as? Job)?.cancel()
    operation.set(coordinator, null)
}

/**
 * Lets a guest login that the test's app started finish on the main looper before the test ends: one left waiting
 * for the main thread would hold the app's login for every later test of this JVM.
 */
internal fun letTheGuestLoginFinish() {
    val deadline = System.currentTimeMillis() + 5_000
    while (UserController.isGuestLoginRequired() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Logs a signed-in user out and waits until the guest session is back (its visit answered), then lets that guest login
 * and a user-info fetch finish: a logout or guest login still on its way when the test ends never completes and holds
 * later tests' ones.
 */
internal fun logOutToTheGuestSession() {
    if (UserController.isLoginUser()) {
        UserController.logout()
        awaitMain { UserController.getSessionSnapshot().let { it.userType == UserController.UserType_Visitor && it.authCookie == "guest-cookie" } }
    }
    letTheGuestLoginFinish()
    letTheUserInfoFetchFinish()
}

/**
 * Lets the user-info fetch that My page starts each time it shows finish before the test ends. Its answer's last step
 * (on an IO thread, after one on the main thread) reads the running processes, which Robolectric empties after each test
 * (a device always lists the app's own process): reading none, it throws, and that ends the account's coroutine scope,
 * so no later test of this JVM could log out or in.
 */
internal fun letTheUserInfoFetchFinish() {
    val profile = UserController::class.java.getDeclaredField("profileService").apply { isAccessible = true }.get(UserController) as AccountProfileService
    awaitMain { !profile.isUserInfoRequestInProgress }
    repeat(2) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
