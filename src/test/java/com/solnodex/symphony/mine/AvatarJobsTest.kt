package com.solnodex.symphony.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.impl.profile.avatar.AvatarEditActivity
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.mine.mine.MineViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.ui.AvatarEditPreviewActivity
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HostStandIns

/** Job 9, a new avatar, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AvatarJobsTest {

    @Before
    fun signIn() {
        dropStaleGuestLogin()
        startAppRoutes()
        UserController.onLoginSuccess(runBlocking { DynaNetworkClient.createApi(DynaUserApi::class.java).getUserInfo() }.data, isLogin = true)
    }

    @After
    fun backToGuest() {
        UserController.logout()
        letTheGuestLoginFinish()
    }

    /** Job 9: a picked photo confirmed on the preview page is uploaded to the address the server gave and saved as the avatar; my page then shows it. */
    @Test
    fun avatarConfirmedOnThePreviewShowsOnMyPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = { fragments(main.get().supportFragmentManager).filterIsInstance<MainFragment>().firstOrNull()?.takeIf { it.view != null } }
        awaitMain { home()?.binding?.navView?.menu?.size() == 2 }
        home()!!.binding.navView.selectedItemId = home()!!.binding.navView.menu.getItem(1).itemId
        val mine = ViewModelProvider(main.get())[MineViewModel::class.java]
        awaitMain { mine.userInfoStateFlow.value.nickname == "Vinyl Fan" }

        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The user allows the photos permission, so the page opens the gallery (Matisse)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val page = Robolectric.buildActivity(AvatarEditActivity::class.java).setup().get()
        click(page.binding.avatarEdit)
        // The started-page list is the app's: other pages' starts are passed over
        val started = generateSequence { shadowOf(page).nextStartedActivityForResult?.intent }.toList()
        val gallery = checkNotNull(started.firstOrNull { it.component?.className == MatisseActivity::class.java.name }) { started.toString() }
        // The photo tapped in the gallery is confirmed on its preview page, and the gallery returns it
        val preview = Robolectric.buildActivity(AvatarEditPreviewActivity::class.java, AvatarEditPreviewActivity.createIntent(page, Uri.fromFile(photo))).setup().get()
        click(buttons(preview.window.decorView).single { it.text == "确定" })
        val confirmed = AvatarEditPreviewActivity.parseSelectedUri(shadowOf(preview).resultIntent)
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, arrayListOf(confirmed)))
        awaitMain(Duration.ofMillis(100)) { page.isFinishing }

        val avatar = shadowOf(page).resultIntent.getStringExtra(AvatarEditActivity.AVATAR_RESULT_KEY)!!
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("PUT " + avatar.removePrefix(System.getProperty(HostStandIns.API_HOST)!!.trimEnd('/'))) })
        main.pause().resume()
        awaitMain { mine.userInfoStateFlow.value.avatar == avatar }
        assertEquals("Vinyl Fan", mine.userInfoStateFlow.value.nickname)
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
