/*
 * Drives the sign-in form on the splash screen. A good password leads to the main screen and saves
 * the token, an empty one is refused before any request, and a wrong one shows the server's
 * refusal as a toast.
 */
package gt.com.softlogic.navegawell

import android.view.View
import android.widget.EditText
import gt.com.softlogic.navegawell.activities.MainActivity
import gt.com.softlogic.navegawell.activities.SplashActivity
import gt.com.softlogic.navegawell.global.gAccessToken
import gt.com.softlogic.navegawell.global.paperRead
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignInTest : AppTest() {

    private fun signInForm(email: String, password: String): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The form shows since no token is saved yet.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layoutLogin).visibility)
        splash.findViewById<EditText>(R.id.edtEmail).setText(email)
        splash.findViewById<EditText>(R.id.edtPassword).setText(password)
        splash.findViewById<View>(R.id.btnLogin).performClick()
        return splash
    }

    @Test
    fun startsAndSignsIn() {
        val splash = signInForm("ana@navegawell.gt", "ana123")
        // The login answer comes back asynchronously, so this waits for the start.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        started(splash, MainActivity::class.java)
        assertTrue(gAccessToken.isNotEmpty())
        assertEquals(gAccessToken, paperRead("PAPER_ACCESS_TOKEN", ""))

        // the saved token goes straight to the main screen
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Checked with no wait, so the saved token must start the main screen during setup,
        // without a call to the server.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedSignInShowsMessage() {
        val empty = signInForm("ana@navegawell.gt", "")
        // Checked at once, so an empty password is refused before any request.
        assertEquals(App.instance.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast())

        val wrong = signInForm("ana@navegawell.gt", "nope")
        // The toast carries the message from the server's 401 body.
        waitFor { ShadowToast.getTextOfLatestToast() == "Correo o contraseña incorrectos" }
        assertNull(shadowOf(empty).nextStartedActivity)
        assertNull(shadowOf(wrong).nextStartedActivity)
        assertEquals("", gAccessToken)
    }
}
