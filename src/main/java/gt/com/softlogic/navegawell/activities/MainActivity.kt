package gt.com.softlogic.navegawell.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.fragments.CommonListFragment
import gt.com.softlogic.navegawell.fragments.HomeFragment
import gt.com.softlogic.navegawell.fragments.ProfileFragment
import gt.com.softlogic.navegawell.fragments.RankingFragment
import gt.com.softlogic.navegawell.global.getUnreadCount
import gt.com.softlogic.navegawell.global.paperRead

class MainActivity : BaseActivity() {

    private lateinit var mTypes: Array<String>
    private lateinit var mTabNames: List<String>
    private lateinit var mTabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        initView()
    }

    override fun initView() {
        // bottom tabs: home, one per activity type, ranking, profile
        mTypes = resources.getStringArray(R.array.activity_types)
        mTabNames = listOf(getString(R.string.home)) + mTypes + getString(R.string.ranking) + getString(R.string.profile)

        val layoutTabs = findViewById<LinearLayout>(R.id.layoutTabs)
        mTabs = mTabNames.mapIndexed { index, name ->
            TextView(this).apply {
                text = name
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(index) }
                layoutTabs.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
        }

        selectTab(0)
        setBottomUnreadCount()
    }

    private fun selectTab(index: Int) {
        val fragment: Fragment = when (index) {
            0 -> HomeFragment()
            mTabs.size - 2 -> RankingFragment()
            mTabs.size - 1 -> ProfileFragment()
            else -> CommonListFragment().apply { arguments = Bundle().apply { putInt("EXTRA_ID", index - 1) } }
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    fun setBottomUnreadCount() {
        showUnreadCount(0, paperRead("PAPER_UNREAD_COUNT_V2", 0))
        for (type in mTypes.indices) showUnreadCount(type + 1, getUnreadCount(type))
    }

    private fun showUnreadCount(tab: Int, count: Int) {
        mTabs[tab].text = if (count > 0) "${mTabNames[tab]} ($count)" else mTabNames[tab]
    }

    override fun activityFinish() {
        finish()
    }
}
