/*
 * Covers logout from the profile tab: confirming clears the token and the saved activity list and
 * returns to the sign-in form, while cancelling keeps the saved token and starts nothing.
 */
package gt.com.softlogic.navegawell

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import gt.com.softlogic.navegawell.activities.MainActivity
import gt.com.softlogic.navegawell.activities.SplashActivity
import gt.com.softlogic.navegawell.global.gAccessToken
import gt.com.softlogic.navegawell.global.paperRead
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProfileTest : AppTest() {

    private fun logout(button: Int): MainActivity {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the first saved list, so the main screen's first load is handled before the
        // tab changes.
        waitFor { paperRead("PAPER_UNREAD_COUNT_V2", 0) > 0 }
        main.findViewById<LinearLayout>(R.id.layoutTabs).getChildAt(5).performClick()
        // The logout button only exists once the profile tab's view is in place.
        waitFor { main.findViewById<View>(R.id.btnLogout) != null }
        main.findViewById<View>(R.id.btnLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(button).performClick()
        // Either button dismisses the dialog; waiting on that lets the click's work run on the
        // main looper.
        waitFor { !dialog.isShowing }
        return main
    }

    @Test
    fun confirmedLogoutClearsAndShowsSignIn() {
        val main = logout(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", gAccessToken)
        assertEquals("", paperRead("PAPER_ACCESS_TOKEN", ""))
        // A null default shows the key is gone, not just emptied.
        assertNull(paperRead<List<*>?>("PAPER_ACTIVITY_LIST_V2", null))
        val splash = started(main, SplashActivity::class.java)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layoutLogin).visibility)
    }

    @Test
    fun cancelledLogoutKeepsAll() {
        val main = logout(DialogInterface.BUTTON_NEGATIVE)
        assertNotEquals("", paperRead("PAPER_ACCESS_TOKEN", ""))
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
