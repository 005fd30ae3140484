/*
 * Drives the category screen end to end against the local API server. The main screen lists one
 * row per category and type with its unread count, and a row opens that type's activity list.
 * Opening an activity marks it read on the server, updates the saved counts and starts the detail
 * screen with its video.
 */
package gt.com.softlogic.navegawell

import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import gt.com.softlogic.navegawell.activities.ActivityListActivity
import gt.com.softlogic.navegawell.activities.DetailActivity
import gt.com.softlogic.navegawell.activities.MainActivity
import gt.com.softlogic.navegawell.global.gCurType
import gt.com.softlogic.navegawell.global.paperRead
import gt.com.softlogic.navegawell.structures.ActivityV2Info
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CategoryTest : AppTest() {

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun listsByCategoryAndOpensDetail() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // There is one row per category/type pair, so a type name can repeat; the four counts add
        // up to 4 unread.
        val types = rows(main, 4)
        assertEquals(listOf("Eventos (1)", "Noticias (0)", "Noticias (1)", "Retos (2)"), types.map { text(it, R.id.txtName) })
        assertEquals("Bienestar", text(types[3], R.id.txtDate))

        types[3].findViewById<View>(R.id.layoutHolder).performClick()
        val list = started(main, ActivityListActivity::class.java)
        assertEquals("Retos", text(list.window.decorView, R.id.txtTopTitle))
        val activities = rows(list, 2)
        assertEquals("28/11/2026", text(activities[0], R.id.txtDate))

        activities[0].findViewById<View>(R.id.layoutHolder).performClick()
        // Reading one of the 4 leaves 3, so this waits until the app has saved the new total.
        waitFor { paperRead("PAPER_UNREAD_COUNT_V2", 0) == 3 }
        val bienestar = paperRead("PAPER_ACTIVITY_LIST_V2", mutableListOf<ActivityV2Info>())[1]
        assertEquals(2, bienestar.count)
        assertEquals(1, bienestar.types[1].count)
        // Asks the server itself, so the read is known to have reached it and not only the app's
        // saved data.
        assertTrue(api.getActivityList(3).execute().body()!!.activities[0].read)

        val detail = started(list, DetailActivity::class.java)
        assertEquals("Reto de 10 000 pasos", text(detail.window.decorView, R.id.txtName))
        val player = detail.findViewById<PlayerView>(R.id.playerView).player!!
        // Only the ending is checked, because the server builds file links from the request's Host
        // header.
        assertTrue(player.currentMediaItem!!.playbackProperties!!.uri.toString().endsWith("/files/intro.mp4"))

        list.onBackPressed()
        assertEquals("", gCurType)
        assertTrue(list.isFinishing)
    }
}
