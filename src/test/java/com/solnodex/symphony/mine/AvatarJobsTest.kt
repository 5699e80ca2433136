package com.solnodex.symphony.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import coil3.transition.CrossfadeDrawable
import com.solnodex.common.ui.R as UiR
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.impl.profile.avatar.AvatarEditActivity
import com.solnodex.component.account.signIn
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startAppRoutes
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.mine.mine.MineViewModel
import com.zhihu.matisse.internal.ui.AvatarEditPreviewActivity
import java.io.File
import java.time.Duration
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

/** A new avatar, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AvatarJobsTest {

    @Before
    fun signedIn() {
        dropStaleGuestLogin()
        startAppRoutes()
        signIn(7001)
    }

    /** Later tests of this JVM start as a guest again, once the logout has been answered. */
    @After
    fun backToGuest() = signOut()

    /** A picked photo confirmed on the preview page is uploaded to the address the server gave and saved as the avatar; my page then shows it. */
    @Test
    fun avatarConfirmedOnThePreviewShowsOnMyPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = { fragments(main.get().supportFragmentManager).filterIsInstance<MainFragment>().firstOrNull()?.takeIf { it.view != null } }
        awaitMain { home()?.binding?.navView?.menu?.size() == 4 }
        home()!!.binding.navView.selectedItemId = home()!!.binding.navView.menu.getItem(3).itemId
        val mine = ViewModelProvider(main.get())[MineViewModel::class.java]
        awaitMain { mine.userInfoStateFlow.value.nickname == "Vinyl Fan" }

        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val page = Robolectric.buildActivity(AvatarEditActivity::class.java).setup().get()
        // The home's own starts (its guide) are passed over
        generateSequence { shadowOf(page).nextStartedActivityForResult }.count()
        // A DynaButtonView takes the tap on its enabled face
        click(page.binding.avatarEdit.findViewById(UiR.id.enabledButtonContainer))
        // The system photo picker returns the photo; the page asks for it to be confirmed on the preview page
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val previewIntent = shadowOf(page).nextStartedActivityForResult.intent
        val preview = Robolectric.buildActivity(AvatarEditPreviewActivity::class.java, previewIntent).setup().get()
        click(buttons(preview.window.decorView).single { it.text == "确定" })
        shadowOf(page).receiveResult(previewIntent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        awaitMain(Duration.ofMillis(100)) { page.isFinishing }

        val avatar = shadowOf(page).resultIntent.getStringExtra(AvatarEditActivity.AVATAR_RESULT_KEY)!!
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("PUT " + avatar.removePrefix(System.getProperty(HostStandIns.API_HOST)!!.trimEnd('/'))) })
        main.pause().resume()
        awaitMain { mine.userInfoStateFlow.value.avatar == avatar }
        assertEquals("Vinyl Fan", mine.userInfoStateFlow.value.nickname)
        // The avatar view draws the uploaded 64 px photo, fetched from the address the server gave
        val profile = fragments(main.get().supportFragmentManager).filterIsInstance<MineFragment>().single().binding.profile
        awaitMain { ((profile.drawable as? CrossfadeDrawable)?.end ?: profile.drawable).let { it is BitmapDrawable && it.bitmap.width == 64 } }
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
