package gt.com.softlogic.navegawell

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import gt.com.softlogic.navegawell.activities.MainActivity
import gt.com.softlogic.navegawell.apis.MyAPI
import gt.com.softlogic.navegawell.apis.RetrofitClientInstance
import gt.com.softlogic.navegawell.global.clearSavedData
import gt.com.softlogic.navegawell.global.loadSavedData
import gt.com.softlogic.navegawell.global.paperWrite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration

// Each test runs the app (App, its manifest) against the stand-in API server on the port the app's setting names.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private lateinit var server: ApiServer

    /**
     * A new service object on each read, built from the app's own Retrofit instance.
     */
    val api: MyAPI get() = RetrofitClientInstance.getRetrofitInstance().create(MyAPI::class.java)

    @Before
    fun startServer() {
        clearSavedData() // Paper's book outlives the app of the test before
        // The port comes from the app's api_url string, so the server listens where the app sends
        // its calls; it must be up before any test signs in.
        server = ApiServer(URI(App.instance.getString(R.string.api_url)).port)
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    // signs in as SplashActivity does
    fun signIn() {
        // Retrofit gives a null body on a refused login, so the !! fails the test here rather than
        // later.
        paperWrite("PAPER_ACCESS_TOKEN", api.login("ana@navegawell.gt", "ana123").execute().body()!!.access_token)
        loadSavedData()
    }

    fun openTab(tab: Int): Pair<MainActivity, TextView> {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tabs are addressed by child position in layoutTabs, and each child must be a TextView or
        // the cast throws.
        val tabView = main.findViewById<LinearLayout>(R.id.layoutTabs).getChildAt(tab) as TextView
        tabView.performClick()
        return main to tabView
    }

    // opens the tab, and leaves it for the home tab before the server's answer to it is handled
    fun openAndLeaveTab(tab: Int) {
        val (main, _) = openTab(tab)
        // Runs the commit the click queued, so the tab's fragment is really added before the home
        // tab replaces it.
        main.supportFragmentManager.executePendingTransactions()
        main.findViewById<LinearLayout>(R.id.layoutTabs).getChildAt(0).performClick()
        main.supportFragmentManager.executePendingTransactions()
    }

    // lets the server answer and the main thread run what it posts, until the condition holds
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            // Moves the paused main looper on 50 ms and runs what is due; the server answers on
            // its own thread meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            // Checked after the condition, so a condition met on the last pass still counts; after
            // 10 s this throws "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun rows(activity: Activity, count: Int): List<View> {
        // The view may not exist until the fragment is attached, hence the safe call; the child
        // count must equal count exactly.
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == count }
        return (0 until count).map { activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(it) }
    }

    // the activity that `from` started, built and shown
    fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // Taking the intent removes it, so a second call sees the next started activity or null.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Built from that intent so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
