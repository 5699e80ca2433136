/*
 * These tests cover three flows: a web page's share sheet when WeChat is missing, together with
 * the Flutter channel's isInstallWx answer; the WeChat entry page passing a card's app link on as
 * a VIEW intent; and the brand page's dealer row and WeChat account dialog. After each step that
 * posts work to the main looper, the looper is idled before the next check. The share sheet is a
 * Compose dialog, so composeRoot finds it and the test clicks through semantics nodes instead of
 * views.
 */
package com.solnodex.symphony.communication

import com.solnodex.component.account.all
import com.solnodex.component.account.texts
import com.solnodex.component.account.touchAtCentre
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.idlefish.flutterboost.FlutterBoost
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.symphony.R
import com.solnodex.symphony.mine.dialog.WeiChatDialog
import com.solnodex.symphony.mine.more.MoreDynaActivity
import com.solnodex.symphony.web.SymphonyJsObject
import com.solnodex.symphony.web.WebViewActivity
import com.solnodex.symphony.wxapi.WXEntryActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Share to WeChat with WeChat not installed, and the brand page with its WeChat account dialog. */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {

    /**
     * This is a depth-first search. It returns the view itself if it is a RootForTest, otherwise
     * the first non-null result among its children in index order, and null for a view that is not
     * a group.
     */
    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** A web page's share button opens the share sheet; WeChat is not installed, so its buttons only show the app's message. Flutter hears the same. */
    @Test
    fun shareWithoutWeChatShowsTheAppsMessage() {
        val url = "https://whitelisted-one.example/h5/page"
        // The page reads its address from KEY_URL. The same URL is reused as the webpage url in
        // the share JSON below.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra(WebViewActivity.KEY_URL, url)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // The object registered under "gdBridge" is called directly, just as the page's script
        // would call it.
        val bridge = shadowOf(page.webView!!).getJavascriptInterface("gdBridge") as SymphonyJsObject
        // A showShare of "1" asks for the share button. The idle that follows lets the title bar
        // show it before it is clicked.
        bridge.setTopShareButton("""{"showShare":"1","webpage":{"title":"Crate night","url":"$url"}}""")
        ShadowLooper.idleMainLooper()

        (page.binding.titleBar.getRightSlot1() as IconElement).performClick(page.binding.titleBar)
        // Idling here lets the share dialog be created and shown.
        ShadowLooper.idleMainLooper()
        // The unmerged semantics tree keeps each node's own texts, which lets the check below
        // match a single label exactly.
        val sheet = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
        // first throws if no clickable node has exactly this one text.
        val wechat = sheet.all().first { it.config.contains(SemanticsActions.OnClick) && it.texts() == listOf("微信好友") }
        // Invoking the OnClick action directly runs the button's handler without any touch
        // dispatch.
        wechat.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // installed stays null unless success is called. No idle follows dartCall, so the check
        // only passes if the answer arrives before dartCall returns.
        var installed: Any? = null
        FlutterBoost.instance().getEngine()!!.dartCall("com.goerdyna.audio.flutter", "isInstallWx", null, object : MethodChannel.Result {
            override fun success(result: Any?) { installed = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        assertEquals(false, installed)
    }

    /** A card opened from WeChat hands its app link to the app and the entry page closes. */
    @Test
    fun weChatCardOpensItsAppLink() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // The card's messageExt carries the app link that onReq hands on.
        entry.onReq(ShowMessageFromWX.Req(WXMediaMessage().apply { messageExt = "dyna://app?params=x" }))

        // The link is started from the application, so it is read from the application's shadow,
        // not from the entry activity's.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("dyna://app?params=x", opened.dataString)
        // Setting the package to the app's own keeps the link from resolving to another app.
        assertEquals(RuntimeEnvironment.getApplication().packageName, opened.`package`)
        assertTrue(entry.isFinishing)
    }

    /** The brand page opens the dealer finder in the app's web page and shows the WeChat account dialog with its title, which its close icon closes. */
    @Test
    fun brandPageOpensDealersAndTheWeChatAccount() {
        val more = Robolectric.buildActivity(MoreDynaActivity::class.java).setup().get()
        touchAtCentre(more.binding.dealerItem.contentLayout)
        val dealers = shadowOf(more).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, dealers.component?.className)
        // The dealer finder opens in WebViewActivity, with its address passed under KEY_URL.
        assertEquals("https://solnodex.cn/find-dealer", dealers.getStringExtra(WebViewActivity.KEY_URL))

        touchAtCentre(more.binding.weChatItem.root)
        // The cast fails if the latest dialog is not the WeiChatDialog.
        val dialog = ShadowDialog.getLatestDialog() as WeiChatDialog
        val title = dialog.findViewById<TextView>(R.id.weichat_public_account_title)
        // isShown and a positive width together require the title to be laid out and visible, not
        // merely present in the layout.
        assertTrue(dialog.isShowing && title.isShown && title.width > 0 && title.text.toString() == "微信公众号")
        // A tap on the close icon must dismiss the dialog.
        touchAtCentre(dialog.findViewById(R.id.img_close))
        assertFalse(dialog.isShowing)
    }
}
