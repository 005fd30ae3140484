package gt.com.softlogic.navegawell.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.activities.DetailActivity
import gt.com.softlogic.navegawell.apis.MyAPI
import gt.com.softlogic.navegawell.apis.RetrofitClientInstance
import gt.com.softlogic.navegawell.global.convertDateFormat
import gt.com.softlogic.navegawell.global.gotoActivity
import gt.com.softlogic.navegawell.global.hideProgressDialog
import gt.com.softlogic.navegawell.global.isInternetConnected
import gt.com.softlogic.navegawell.global.myLog
import gt.com.softlogic.navegawell.global.parseErrorMessageFromErrorBody
import gt.com.softlogic.navegawell.global.showImage
import gt.com.softlogic.navegawell.global.showProgressDialog
import gt.com.softlogic.navegawell.global.showToast
import gt.com.softlogic.navegawell.global.getUnreadCount
import gt.com.softlogic.navegawell.global.setActivityList
import gt.com.softlogic.navegawell.global.setUnreadCount
import gt.com.softlogic.navegawell.models.ActivityModel
import gt.com.softlogic.navegawell.structures.ActivityInfo

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonListFragment : BaseFragment() {

    private var mType = 0

    private var mList : MutableList<ActivityInfo> = arrayListOf()

    private var mAdapter = MyAdapter()

    private lateinit var waveSwipeRefreshLayout: WaveSwipeRefreshLayout
    private lateinit var txtNoData : TextView
    private lateinit var recyclerView : RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_common_list, container, false)
        commonInit()
        return mRootView
    }

    override fun onResume() {
        super.onResume()

        getActivityListTask()
    }

    override fun initView() {
        if (arguments != null){
            mType = requireArguments().getInt("EXTRA_ID", 0)
        }

        waveSwipeRefreshLayout = mRootView.findViewById(R.id.waveSwipeRefreshLayout)
        waveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE)
        waveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mContext, R.color.progress_color))
        waveSwipeRefreshLayout.setMaxDropHeight(500)
        waveSwipeRefreshLayout.setOnRefreshListener {
            getActivityListTask()
        }

        txtNoData = mRootView.findViewById(R.id.txtNoData)
        recyclerView = mRootView.findViewById(R.id.recyclerView)

        recyclerView.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter

        // only allow pull-to-refresh while the list is scrolled to the top
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstChildTop = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top

                waveSwipeRefreshLayout.isEnabled = (firstChildTop >= 0)
            }
        })
    }

    private fun refreshList(){
        if (mList.isEmpty()){
            txtNoData.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }else{
            txtNoData.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE

            mAdapter.notifyDataSetChanged()
        }
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>(){
        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(R.layout.row_common_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val activityInfo = mList[position]

            // name
            holder.txtName.text = activityInfo.name

            // created date
            holder.txtDate.text = convertDateFormat(activityInfo.created_at)

            // read status
            if (activityInfo.read){
                holder.viewUnread.visibility = View.GONE
            }else{
                holder.viewUnread.visibility = View.VISIBLE
            }

            // click event
            holder.layoutHolder.setOnClickListener{
                if (!activityInfo.read){
                    setReadStateTask(position)
                }

                gotoActivity(mContext, DetailActivity::class.java, "EXTRA_JSON" to Gson().toJson(activityInfo))
            }

            // thumbnail
            if (activityInfo.thumbnail is String){
                showImage(mContext, holder.imgThumbnail, activityInfo.thumbnail as String)
            }
        }

        inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view){
            val layoutHolder : LinearLayout = view.findViewById(R.id.layoutHolder)
            val imgThumbnail : ImageView = view.findViewById(R.id.imgThumbnail)
            val txtName : TextView = view.findViewById(R.id.txtName)
            val txtDate : TextView = view.findViewById(R.id.txtDate)
            val viewUnread : View = view.findViewById(R.id.viewUnread)
        }
    }

    private fun getActivityListTask(){
        if (!isInternetConnected(mContext)){
            showToast(mContext, getString(R.string.no_internet))

            if (waveSwipeRefreshLayout.isRefreshing) waveSwipeRefreshLayout.isRefreshing = false

            return
        }

        if (!waveSwipeRefreshLayout.isRefreshing) showProgressDialog(mContext)

        val myApi = RetrofitClientInstance.getRetrofitInstance().create(MyAPI::class.java)

        myApi.getActivityList(mType + 1).enqueue(object : Callback <ActivityModel> {
            override fun onResponse(call: Call<ActivityModel>?, response: Response<ActivityModel>?) {
                if (waveSwipeRefreshLayout.isRefreshing) waveSwipeRefreshLayout.isRefreshing = false else hideProgressDialog(mContext)

                mList.clear()

                var resultFlag = false
                var errMessage : String = mContext.getString(R.string.unexpected_server_error)

                if (response != null && response.isSuccessful){
                    val responseBody = response.body()

                    if (responseBody != null){
                        resultFlag = true

                        mList = responseBody.activities
                        setActivityList(mType, mList)
                        setUnreadCount(mType, responseBody.unread)
                    }
                }else {
                    val errorResponse = response?.errorBody()

                    if (errorResponse != null){
                        errMessage = parseErrorMessageFromErrorBody(errorResponse.string())
                    }
                }

                if (resultFlag){
                    // set the bottom nav unread count
                    mContext.setBottomUnreadCount()
                }else {
                    showToast(mContext, errMessage)
                }

                refreshList()
            }

            override fun onFailure(call: Call<ActivityModel>?, t: Throwable?) {
                if (waveSwipeRefreshLayout.isRefreshing) waveSwipeRefreshLayout.isRefreshing = false else hideProgressDialog(mContext)

                showToast(mContext, t?.localizedMessage ?: mContext.getString(R.string.unexpected_server_error))
            }
        })
    }

    private fun setReadStateTask(position: Int){
        if (!isInternetConnected(mContext)) return

        if (position < 0 || position >= mList.size) return

        if (mList[position].read) return

        val id = mList[position].id

        myLog("id = [%d]", id)

        val myApi = RetrofitClientInstance.getRetrofitInstance().create(MyAPI::class.java)

        myApi.setReadState(id).enqueue(object : Callback <String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response != null && response.isSuccessful){
                    val responseBody = response.body()

                    if (responseBody != null && responseBody == "ok"){
                        // set read state
                        mList[position].read = true
                        mAdapter.notifyItemChanged(position)

                        // get current unread count
                        var unreadCount = getUnreadCount(mType)

                        // decrease unread number
                        unreadCount--

                        // save unread count
                        setUnreadCount(mType, unreadCount)

                        // set the bottom nav unread count
                        mContext.setBottomUnreadCount()
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                showToast(mContext, t?.localizedMessage ?: mContext.getString(R.string.unexpected_server_error))
            }
        })
    }
}
