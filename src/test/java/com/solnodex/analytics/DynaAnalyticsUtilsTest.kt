/*
 * Checks how DynaAnalyticsUtils builds the JSON user properties from an AnalyticsUserProperty
 * supplier, how forced guest ids behave across calls, and how appendProperty merges several
 * property objects into one JSONObject. Every test passes the context getter, so the application
 * is set as the app context before any utility code runs. DynaAnalyticsUtils is shared by all
 * tests of the run, so state it keeps carries from one test to the next.
 */
package com.solnodex.analytics

import android.app.Application
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.analytics.data.appendProperty
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/** The properties every analytics event carries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynaAnalyticsUtilsTest {

    /**
     * A getter, not a stored value: each read fetches the Robolectric application and injects it
     * again as the splitties app context.
     */
    private val context get() = RuntimeEnvironment.getApplication().also { it.injectAsAppCtx() }

    @Test
    fun userPropertiesCarryLoginTypeAndUserType() {
        // A first argument of 0 gives the guest label "游客" for the login type.
        val guest = DynaAnalyticsUtils.buildUserProperties({ AnalyticsUserProperty(0, true, "", "") }, context)
        assertEquals("游客", guest.getString("dn_login_type"))
        // A guest is reported as guest even when VIP.
        assertEquals("游客", guest.getString("dn_user_type"))
        // A first argument of 1 gives "手机号", and since this user is not a guest, the VIP flag
        // shows as "VIP".
        val phone = DynaAnalyticsUtils.buildUserProperties({ AnalyticsUserProperty(1, true, "13800000000", "") }, context)
        assertEquals("手机号", phone.getString("dn_login_type"))
        assertEquals("VIP", phone.getString("dn_user_type"))
        // A login type with no label of its own falls back to "其他" followed by its number, so 4
        // gives "其他4".
        assertEquals("其他4", DynaAnalyticsUtils.buildUserProperties({ AnalyticsUserProperty(4, false, "", "") }, context)
            .getString("dn_login_type"))
    }

    @Test
    fun firstForcedGuestIdIsPinned() {
        // DynaAnalyticsUtils is one object for the whole run, so this is its only guest-id test.
        DynaAnalyticsUtils.guestUserLogin(context, "forced-1", forceUpdate = true)
        // A second forced login with a new id does not replace the first one.
        DynaAnalyticsUtils.guestUserLogin(context, "forced-2", forceUpdate = true)
        // Built as a guest (first argument 0), so the properties carry the guest id.
        val json = DynaAnalyticsUtils.buildUserProperties({ AnalyticsUserProperty(0, false, "", "") }, context)
        assertEquals("forced-1", json.getString("dn_guestid"))
    }

    @Test
    fun appendedPropertiesSkipNullsAndLaterOnesWin() {
        val json = JSONObject()
        // The objects are applied in order: a later non-null field overwrites an earlier one, and
        // null fields are skipped.
        appendProperty(
            json,
            AnalyticsCardInfoProperty(cardType = "banner", cardOffset = 3),
            AnalyticsPageInfoProperty("home"),
            AnalyticsCardInfoProperty(cardType = "list"),
        )
        assertEquals("list", json.getString("card_type"))
        // The offset comes only from the first card, which is kept because the second card leaves
        // it null, and the Int 3 is stored as the string "3".
        assertEquals("3", json.getString("card_offset"))
        // Neither card sets a name, so the key is left out entirely rather than stored as JSON
        // null.
        assertFalse(json.has("card_name"))
        assertEquals("home", json.getString("page_name"))
    }
}
