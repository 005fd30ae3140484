/*
 * Fetches a list of ranking groups from the server and shows each group's name and total as a
 * percentage, opening a per-user screen when a row is tapped. initView sets up a wave
 * pull-to-refresh layout and a RecyclerView, then starts the first fetch. The Retrofit callbacks
 * in getRankingListTask replace mList, pass it to paperWrite and call refreshList, which switches
 * between the no-data text and the list. The inner adapter reads mList on every call, so each
 * change to that field has to be followed by refreshList.
 */
package gt.com.softlogic.navegawell.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.activities.RankingUserActivity
import gt.com.softlogic.navegawell.apis.MyAPI
import gt.com.softlogic.navegawell.apis.RetrofitClientInstance
import gt.com.softlogic.navegawell.global.gotoActivity
import gt.com.softlogic.navegawell.global.hideProgressDialog
import gt.com.softlogic.navegawell.global.isInternetConnected
import gt.com.softlogic.navegawell.global.paperWrite
import gt.com.softlogic.navegawell.global.parseErrorMessageFromErrorBody
import gt.com.softlogic.navegawell.global.showProgressDialog
import gt.com.softlogic.navegawell.global.showToast
import gt.com.softlogic.navegawell.models.RankingModel
import gt.com.softlogic.navegawell.structures.RankingGroupInfo

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RankingFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var txtNoData: TextView
    private lateinit var waveSwipeRefreshLayout: WaveSwipeRefreshLayout

    /**
     * Shared by the network callback and the adapter. On success it is reassigned to the
     * response's list rather than filled in place.
     */
    private var mList: MutableList< RankingGroupInfo > = arrayListOf()
    /**
     * An inner-class adapter, so it always reads the fragment's current mList, even after that
     * field is reassigned.
     */
    private val mAdapter = MyAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_common_list, container, false)
        commonInit()
        return mRootView
    }

    override fun initView() {
        waveSwipeRefreshLayout = mRootView.findViewById(R.id.waveSwipeRefreshLayout)
        waveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE)
        waveSwipeRefreshLayout.setWaveColor( ContextCompat.getColor(mContext, R.color.progress_color) )
        waveSwipeRefreshLayout.setMaxDropHeight(500)
        waveSwipeRefreshLayout.setOnRefreshListener {
            getRankingListTask()
        }

        txtNoData = mRootView.findViewById(R.id.txtNoData)

        recyclerView = mRootView.findViewById(R.id.recyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration(mContext, RecyclerView.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter

        // Pull-to-refresh is only allowed while the list is scrolled to the top
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With no children the top counts as 0, so refresh stays enabled when the list is
                // empty. A negative top means the first visible row is partly scrolled off.
                val firstChildTop = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                waveSwipeRefreshLayout.isEnabled = firstChildTop >= 0
            }
        })

        getRankingListTask()
    }

    private fun refreshList() {
        // When the list is empty the adapter is not notified. The RecyclerView is hidden instead,
        // so any stale rows are not seen.
        if (mList.isEmpty()) {
            txtNoData.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            txtNoData.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun getRankingListTask() {
        if (!isInternetConnected(mContext)) {
            showToast(mContext, getString(R.string.no_internet))
            // Only the swipe spinner needs stopping here, because this path returns before any
            // progress dialog is shown.
            if (waveSwipeRefreshLayout.isRefreshing) {
                waveSwipeRefreshLayout.isRefreshing = false
            }
            return
        }

        // A swipe already shows its own indicator, so the blocking dialog appears only for loads
        // started in code. Both callbacks make the same check to dismiss whichever one was shown.
        if (!waveSwipeRefreshLayout.isRefreshing) {
            showProgressDialog(mContext)
        }

        val service: MyAPI = RetrofitClientInstance.getRetrofitInstance().create( MyAPI::class.java )
        service.getRankingList().enqueue( object : Callback<RankingModel> {

            override fun onResponse(call: Call< RankingModel >, response: Response<RankingModel>?) {
                if (waveSwipeRefreshLayout.isRefreshing) {
                    waveSwipeRefreshLayout.isRefreshing = false
                } else {
                    hideProgressDialog(mContext)
                }

                // The list is cleared before the outcome is checked, so a failed response leaves
                // it empty. For example, an HTTP 500 clears the list, shows the parsed error in a
                // toast, and refreshList then shows the no-data text.
                mList.clear()

                var isSuccessful = false
                var message = mContext.getString(R.string.unexpected_server_error)

                if( (response != null) && response.isSuccessful ) {
                    val model = response.body()
                    if( model != null ) {
                        isSuccessful = true

                        // The field now points at the response's own list object. A later clear()
                        // on the next request empties that same object.
                        mList = model.ranking

                        paperWrite("PAPER_RANKING_LIST", mList)
                    }
                } else {
                    val errBody = response?.errorBody()
                    // If there is no error body, the generic unexpected-error message set above is
                    // kept.
                    if (errBody != null) message = parseErrorMessageFromErrorBody(errBody.string())
                }

                if (isSuccessful) {
                    // Runs only after a body was received and stored.
                    mContext.setBottomUnreadCount()
                } else {
                    showToast(mContext, message)
                }

                refreshList()
            }

            // Unlike an error response, a transport failure leaves mList and the visible rows as
            // they were.
            override fun onFailure(call: Call< RankingModel >, t: Throwable?) {
                if (waveSwipeRefreshLayout.isRefreshing) {
                    waveSwipeRefreshLayout.isRefreshing = false
                } else {
                    hideProgressDialog(mContext)
                }

                showToast(mContext, t?.localizedMessage ?: mContext.getString(R.string.unexpected_server_error))
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder( LayoutInflater.from(mContext).inflate(R.layout.row_ranking, parent, false) )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mList[position]
            holder.txtName.text = item.group
            // Shows the total with a percent sign appended, so a total of 85 displays as "85%".
            holder.txtPoint.text = "${item.total}%"
            holder.layoutHolder.setOnClickListener {
                // The group's users are serialized to JSON and passed under the "EXTRA_JSON" key
                // for RankingUserActivity to read.
                gotoActivity( mContext, RankingUserActivity::class.java, "EXTRA_JSON" to Gson().toJson(item.users) )
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layoutHolder: LinearLayout = itemView.findViewById(R.id.layoutHolder)
            val txtName: TextView = itemView.findViewById(R.id.txtName)
            val txtPoint: TextView = itemView.findViewById(R.id.txtPoint)
        }
    }
}
