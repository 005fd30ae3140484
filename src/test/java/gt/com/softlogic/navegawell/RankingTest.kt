/*
 * Checks the ranking tab: groups sorted by their score, a group's users in their own screen, and
 * an answer arriving after the tab is left still being saved.
 */
package gt.com.softlogic.navegawell

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import gt.com.softlogic.navegawell.activities.MainActivity
import gt.com.softlogic.navegawell.activities.RankingUserActivity
import gt.com.softlogic.navegawell.global.paperRead
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class RankingTest : AppTest() {

    private fun texts(rows: List<View>) = rows.map {
        "${it.findViewById<TextView>(R.id.txtName).text} ${it.findViewById<TextView>(R.id.txtPoint).text}"
    }

    @Test
    fun showsGroupsAndTheirUsers() {
        signIn()
        api.setReadState(3).execute() // reading moves the ranking
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.layoutTabs).getChildAt(4).performClick()
        val groups = rows(main, 2)
        // A group's figure is the integer mean of its users' figures: (50 + 66) / 2 = 58.
        assertEquals(listOf("Finanzas 58%", "Ventas 16%"), texts(groups))

        groups[0].performClick()
        val users = started(main, RankingUserActivity::class.java)
        assertEquals(listOf("Ana López 50%", "Luis Pérez 66%"), texts(rows(users, 2)))
    }

    @Test
    fun answerAfterLeavingTabIsKept() {
        openAndLeaveTab(4)
        // Passes once both groups are saved, though the tab was left before the answer came.
        waitFor { paperRead("PAPER_RANKING_LIST", listOf<Any>()).size == 2 }
    }
}
