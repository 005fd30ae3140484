package gt.com.softlogic.navegawell.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gt.com.softlogic.navegawell.App
import gt.com.softlogic.navegawell.ListenFromApp
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.activities.ActivityListActivity
import gt.com.softlogic.navegawell.global.gCurCategory
import gt.com.softlogic.navegawell.global.gCurType
import gt.com.softlogic.navegawell.global.gotoActivity
import gt.com.softlogic.navegawell.global.paperRead
import gt.com.softlogic.navegawell.structures.ActivityV2Info
import gt.com.softlogic.navegawell.structures.TypeInfo
import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout

// activities by category: every category's types with their unread counts
class HomeFragment : BaseFragment(), ListenFromApp {

    private var mList = listOf<Pair<String, TypeInfo>>()
    private val mAdapter = MyAdapter()

    private lateinit var waveSwipeRefreshLayout: WaveSwipeRefreshLayout
    private lateinit var txtNoData: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_common_list, container, false)
        commonInit()
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        App.listener = this
        App.refreshActivities()
    }

    override fun initView() {
        waveSwipeRefreshLayout = mRootView.findViewById(R.id.waveSwipeRefreshLayout)
        waveSwipeRefreshLayout.setOnRefreshListener { App.refreshActivities() }

        txtNoData = mRootView.findViewById(R.id.txtNoData)

        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
    }

    override fun refreshCommon() {
        waveSwipeRefreshLayout.isRefreshing = false
    }

    override fun refreshError() {}

    override fun refreshSuccess() {
        val list = paperRead("PAPER_ACTIVITY_LIST_V2", mutableListOf<ActivityV2Info>())
        mList = list.flatMap { v2Info -> v2Info.types.map { v2Info.category to it } }

        txtNoData.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
        mAdapter.notifyDataSetChanged()
        mContext.setBottomUnreadCount()
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_common_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val (category, typeInfo) = mList[position]

            holder.txtName.text = "${typeInfo.type} (${typeInfo.count})"
            holder.txtDate.text = category
            holder.viewUnread.visibility = if (typeInfo.count > 0) View.VISIBLE else View.GONE

            holder.layoutHolder.setOnClickListener {
                gCurCategory = category
                gCurType = typeInfo.type
                gotoActivity(mContext, ActivityListActivity::class.java)
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val layoutHolder: LinearLayout = view.findViewById(R.id.layoutHolder)
            val txtName: TextView = view.findViewById(R.id.txtName)
            val txtDate: TextView = view.findViewById(R.id.txtDate)
            val viewUnread: View = view.findViewById(R.id.viewUnread)
        }
    }
}
