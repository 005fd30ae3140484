/*
 * Checks a type tab: its label and rows show unread state, and opening an unread row marks it read
 * in the app and on the server. An answer that arrives after leaving the tab is still saved, and
 * no network gives a toast.
 */
package gt.com.softlogic.navegawell

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import gt.com.softlogic.navegawell.activities.DetailActivity
import gt.com.softlogic.navegawell.global.getUnreadCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class TypeTabTest : AppTest() {

    @Test
    fun listsTypeAndMarksRead() {
        val (main, eventos) = openTab(1)
        val rows = rows(main, 2)
        assertEquals("Eventos (1)", eventos.text)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.viewUnread).visibility)

        rows[1].findViewById<View>(R.id.layoutHolder).performClick()
        // At zero the label drops its count entirely, unlike the category rows' "(0)".
        waitFor { eventos.text == "Eventos" }
        assertEquals(0, getUnreadCount(0))
        // Rows are looked up again, since the list may rebind new child views after the refresh.
        waitFor { rows(main, 2)[1].findViewById<View>(R.id.viewUnread).visibility == View.GONE }
        assertTrue(api.getActivityList(1).execute().body()!!.activities.all { it.read })
        assertEquals("Jornada de vacunación", started(main, DetailActivity::class.java).findViewById<TextView>(R.id.txtName).text)
    }

    @Test
    fun answerAfterLeavingTabIsKept() {
        openAndLeaveTab(1)
        waitFor { getUnreadCount(0) == 1 }
    }

    @Test
    fun noInternetShowsMessage() {
        val connectivity = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only what ConnectivityManager reports changes; signIn's direct Retrofit call still
        // reaches the local server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        openTab(2)
        waitFor { ShadowToast.getTextOfLatestToast() == App.instance.getString(R.string.no_internet) }
    }
}
