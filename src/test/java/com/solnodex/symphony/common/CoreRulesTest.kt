/*
 * Tests app-wide rules: when an echo may play, Java serialization of tab and list beans,
 * guest-login, token and duplicate-request handling in OkHttp interceptors, empty API results, and
 * the file cache. Before each test the account session and profile are replaced by dynamic proxies
 * whose answers come from this class's fields. After the test the user-controller-backed ones are
 * registered again. In each interceptor test the last interceptor plays the server, so counting
 * its calls shows whether a request was held back, resent or passed on.
 */
package com.solnodex.symphony.common

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.cache.FileCacheManager
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.network.model.DefaultResponse
import com.solnodex.symphony.common.account.AccountAccessRegistry
import com.solnodex.symphony.common.account.profile.AccountProfileAccess
import com.solnodex.symphony.common.account.profile.UserControllerAccountProfileAccess
import com.solnodex.symphony.common.account.session.AccountSessionAccess
import com.solnodex.symphony.common.account.session.UserControllerAccountSessionAccess
import com.solnodex.symphony.common.data.solnodex.bean.PlatformTokenResult
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardIcon
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.card.MainTabResult
import com.solnodex.symphony.common.data.solnodex.bean.items.card.MinePublicTopicConfig
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.solnodex.interceptor.DuplicateRequestInterceptor
import com.solnodex.symphony.common.data.solnodex.interceptor.GuestLoginInterceptor
import com.solnodex.symphony.common.data.solnodex.interceptor.PlatformTokenInterceptor
import com.solnodex.symphony.common.manager.TokenManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Uses the plain Application instead of the manifest's application class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreRulesTest {

    /** The app's API host (the stand-in's, which the app read once); the client below answers in its place. */
    private val host get() = System.getProperty("symphony.api.host")!!.trimEnd('/') + "/"
    /**
     * This is the answer to getVipStatus, which decides whether VIP content may play.
     */
    private var vip = false
    /**
     * This is the answer to isGuestLoginRequired.
     */
    private var guestLoginRequired = false
    /**
     * This is the answer to isLoginUser. When it is true, an expired cookie is passed on rather
     * than handled by a guest login.
     */
    private var loginUser = false
    /**
     * This is the answer to ensureLoginStateSync, meaning whether the login attempt succeeds.
     */
    private var loginSucceeds = true
    /**
     * Each session call is recorded as its name followed by its argument list, for example
     * "ensureLoginStateSync[true]". A call with no arguments is recorded by its name alone.
     */
    private val sessionCalls = mutableListOf<String>()

    /** The account seen by the rules: answers only the members they read. */
    private inline fun <reified T> account(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args) } as T

    @Before
    fun setUp() {
        // Any member not named here answers null. If a member with a primitive return type is
        // read, the proxy throws, so that member must be added here.
        AccountAccessRegistry.registerAccess(
            account<AccountSessionAccess> { name, args ->
                sessionCalls += name + (args?.toList() ?: "")
                when (name) {
                    "isGuestLoginRequired" -> guestLoginRequired
                    "isLoginUser" -> loginUser
                    "ensureLoginStateSync" -> loginSucceeds
                    else -> null
                }
            },
            account<AccountProfileAccess> { name, _ -> if (name == "getVipStatus") vip else null },
        )
    }

    /** The app's own session and profile come back for the tests that follow in this JVM. */
    @After
    fun tearDown() = AccountAccessRegistry.registerAccess(UserControllerAccountSessionAccess, UserControllerAccountProfileAccess)

    @Test
    fun playableEcho_needsCopyrightOnlineAndVipForVipContent() {
        fun echo(payMark: String = "", copyrightExpired: Int? = null, publishStatus: String? = "ONLINE") =
            EpisodesBean(1, 7L, "echo", payMark = payMark, copyrightExpired = copyrightExpired, publishStatus = publishStatus)

        assertTrue(echo().isPlayableEcho())
        assertTrue(echo(copyrightExpired = 0, publishStatus = null).isPlayableEcho())
        assertFalse(echo(copyrightExpired = 1).isPlayableEcho())
        assertFalse(echo(publishStatus = "OFFLINE").isPlayableEcho())
        // A VIP echo does not play while the profile reports no VIP.
        assertFalse(echo(payMark = "VIP_MARK").isPlayableEcho())
        vip = true
        assertTrue(echo(payMark = "VIP_MARK").isPlayableEcho)
        assertFalse(echo(payMark = "VIP_MARK", copyrightExpired = 1).isPlayableEcho)
    }

    /** [value] written with Java serialization (as a Bundle or saved state keeps it) and read back. */
    private fun <T> javaCopy(value: T): T {
        // The whole object graph is written, so every nested class must be Serializable.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(value) } }.toByteArray()
        @Suppress("UNCHECKED_CAST")
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as T
    }

    @Test
    fun mainTabResult_javaSerializesWithItsTabs() {
        // The page holds one UIModel, so the copy has to carry nested UI content as well as the
        // tab's own fields.
        val page = Page(100, "home", 2, mutableListOf(UIModel(11, 1, UIModel.TYPE_CRATE_DIGGING, 0)))
        val tabs = MainTabResult(listOf(TabInfo(navId = 1, title = "首页", page = page, icon = CardIcon("on", "off"), children = listOf(TabInfo(navId = 11)))), 0)
        // The copy must equal the original by equals, including the nested page, icon and child
        // tab.
        assertEquals(tabs, javaCopy(tabs))
    }

    @Test
    fun listEntity_javaSerializesWithItsPublishSetting() {
        val list = ListEntity(1, null, listOf("note"), false, null, MinePublicTopicConfig("7", "Topic"))
        assertEquals(list, javaCopy(list))
    }

    /** Runs one request through GuestLoginInterceptor; the "server" answers the given bodies in turn. */
    private fun call(path: String, vararg bodies: String): Pair<Response, Int> {
        // `served` counts how many requests reached the fake server.
        var served = 0
        val client = OkHttpClient.Builder()
            .addInterceptor(GuestLoginInterceptor())
            .addInterceptor { chain ->
                val body = bodies[minOf(served++, bodies.size - 1)]
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(body.toResponseBody()).build()
            }
            .build()
        // The URL is built on the app's API host, which the interceptor may use to decide whether
        // the request is its concern.
        val response = client.newCall(Request.Builder().url(host + path).build()).execute()
        return response to served
    }

    @Test
    fun guestLogin_beforeRequest_failedLoginAnswers401WithoutCallingServer() {
        guestLoginRequired = true
        loginSucceeds = false
        // The login is required and fails, so the interceptor answers 401 itself and the server
        // sees nothing.
        val (response, served) = call("dyna-content/echo/list", """{"code":"000000"}""")
        assertEquals(401, response.code)
        assertEquals(0, served)

        // The guest-login endpoint itself is never held back.
        val (visit, visitServed) = call("dyna-passport/user/guest/visit", """{"code":"000000"}""")
        assertEquals(200, visit.code)
        assertEquals(1, visitServed)
    }

    @Test
    fun guestLogin_expiredCookie_guestLogsInAgainAndRetries_userIsPassedOn() {
        val expired = """{"code":"B00003"}"""
        val ok = """{"code":"000000","data":1}"""

        // As a guest, the expired code leads to a handled cookie expiry, a forced login (`true`)
        // and one retry. That makes two server calls, and the caller gets the retry's body.
        val (guest, guestServed) = call("dyna-content/echo/list", expired, ok)
        assertEquals(2, guestServed)
        assertEquals(ok, guest.body!!.string())
        assertTrue(sessionCalls.contains("handleAuthCookieExpired"))
        assertTrue(sessionCalls.contains("ensureLoginStateSync[true]"))

        sessionCalls.clear()
        // A logged-in user's expired cookie is handed back unchanged, after a single server call.
        loginUser = true
        val (user, userServed) = call("dyna-content/echo/list", expired, ok)
        assertEquals(1, userServed)
        assertEquals(expired, user.body!!.string())
        assertFalse(sessionCalls.contains("handleAuthCookieExpired"))
    }

    /** Sends one request carrying x-token "stale" through PlatformTokenInterceptor while "fresh" is stored; the "server" answers [body]. */
    private fun callWithToken(body: String): Int {
        // held in memory only (the stored token is never read), and put back for the tests that follow in this JVM
        val token = TokenManager::class.java.getDeclaredField("tokenEntity").apply { isAccessible = true }
        // The stored token is swapped in memory through reflection so that "fresh" differs from
        // the request's "stale" header.
        val before = token.get(TokenManager)
        token.set(TokenManager, PlatformTokenResult("fresh"))
        try {
            var served = 0
            val client = OkHttpClient.Builder()
                .addInterceptor(PlatformTokenInterceptor())
                .addInterceptor { chain ->
                    served++
                    Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(body.toResponseBody()).build()
                }
                .build()
            // Closing the response frees its body; only the number of server calls matters here.
            client.newCall(Request.Builder().url(host + "dyna-content/echo/list").header("x-token", "stale").build()).execute().close()
            return served
        } finally {
            // The finally block puts the previous token back even if the call throws.
            token.set(TokenManager, before)
        }
    }

    @Test
    fun platformToken_onlyATokenCodeResendsTheRequest() {
        // A token-error code makes the interceptor resend once, so the server sees 2 calls.
        assertEquals(2, callWithToken("""{"code":"A00001"}"""))
        assertEquals(1, callWithToken("""{"code":"000000"}"""))
        // An error page or an array is no envelope and carries no token code.
        assertEquals(1, callWithToken("<html>Bad Gateway</html>"))
        assertEquals(1, callWithToken("[1,2]"))
    }

    @Test
    fun safeApiCall_successWithoutData_givesNoData() = runBlocking {
        // The server answers OK with null data; `last()` takes the final emission, after any
        // loading state.
        val result = DynaNetworkClient.safeApiCall({ DefaultResponse<List<String>?>(DefaultResponse.CODE_OK, null, null) }).last()
        // The test expects a Success whose data is null or empty, not an error.
        assertEquals(emptyList<String>(), (result as ApiResult.Success).data.orEmpty())
    }

    @Test
    fun fileCache_keysWithEqualHashCodeOrExpirySuffix_keepTheirOwnData() {
        val cache = FileCacheManager(RuntimeEnvironment.getApplication())
        // "Aa" and "BB" both hash to 2112 (65·31+97 and 66·31+66). "x_expiry" is "x" plus what
        // looks like an expiry suffix, so neither pair may share or overwrite a file.
        val keys = listOf("Aa", "BB", "x", "x_expiry") // "Aa" and "BB" have equal hashCode
        keys.forEach { assertTrue(cache.saveCache(it, "data of $it", 5.minutes)) }
        keys.forEach { assertEquals("data of $it", cache.getCache(it, object : TypeToken<String>() {})) }
    }

    @Test
    fun duplicateRequest_whileFirstIsInFlight_everyIdenticalCallIsCancelled() {
        // The first request blocks inside the server until `release` opens. The two latches are
        // each bounded by 5 s so that a hang cannot stall the test.
        val served = AtomicInteger()
        val inFlight = CountDownLatch(1)
        val release = CountDownLatch(1)
        val client = OkHttpClient.Builder()
            .addInterceptor(DuplicateRequestInterceptor())
            .addInterceptor { chain ->
                if (served.getAndIncrement() == 0) { inFlight.countDown(); release.await(5, TimeUnit.SECONDS) }
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("""{"code":"000000"}""".toResponseBody()).build()
            }
            .build()
        val request = Request.Builder().url(host + "dyna-content/echo/list").build()
        val first = thread { client.newCall(request).execute().close() }
        // This waits until the first request is inside the server, so the calls below are sure to
        // overlap it.
        inFlight.await(5, TimeUnit.SECONDS)

        // Each identical call made while the first is in flight fails with an IOException whose
        // message is "cancel".
        repeat(2) { assertEquals("cancel", assertThrows(IOException::class.java) { client.newCall(request).execute() }.message) }
        release.countDown()
        first.join()
        // The cancelled calls never reached the server, so only the first was served.
        assertEquals(1, served.get())
    }
}
