/*
 * Lists the cached activities for the current category and type, marks an activity as read on the
 * server when its row is tapped, and opens its detail screen. On every resume the screen registers
 * itself as App.listener and asks App to refresh. refreshSuccess then rereads the cached
 * "PAPER_ACTIVITY_LIST_V2" tree and takes the activities whose category equals gCurCategory and
 * whose type equals gCurType. On an "ok" reply, a read call lowers the unread counts in that tree
 * and in "PAPER_UNREAD_COUNT_V2". gCurCategory and gCurType are shared global state, and
 * activityFinish clears gCurType.
 */
package gt.com.softlogic.navegawell.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import gt.com.softlogic.navegawell.App
import gt.com.softlogic.navegawell.ListenFromApp
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.apis.MyAPI
import gt.com.softlogic.navegawell.apis.RetrofitClientInstance
import gt.com.softlogic.navegawell.global.gCurCategory
import gt.com.softlogic.navegawell.global.gCurType
import gt.com.softlogic.navegawell.global.convertDateFormat
import gt.com.softlogic.navegawell.global.gotoActivity
import gt.com.softlogic.navegawell.global.isInternetConnected
import gt.com.softlogic.navegawell.global.paperRead
import gt.com.softlogic.navegawell.global.paperWrite
import gt.com.softlogic.navegawell.global.showImage
import gt.com.softlogic.navegawell.global.showToast
import gt.com.softlogic.navegawell.structures.ActivityInfo
import gt.com.softlogic.navegawell.structures.ActivityV2Info
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityListActivity : BaseActivity(), ListenFromApp {

    /**
     * Rows shown by MyAdapter; it stays empty until refreshSuccess swaps in a list from the cache.
     */
    private var mList = mutableListOf<ActivityInfo>()
    private var mAdapter = MyAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_common_list)

        initView()
    }

    override fun onResume() {
        super.onResume()
        // Set before refreshActivities so that this screen is already the listener when the
        // refresh starts.
        App.listener = this
        App.refreshActivities()
    }

    override fun initView() {
        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener {activityFinish()}

        val txtTopTitle = findViewById<TextView>(R.id.txtTopTitle)
        txtTopTitle.text = gCurType
        txtTopTitle.isSelected = true

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this@ActivityListActivity)
        recyclerView.adapter = mAdapter
    }

    override fun activityFinish() {
        // Resets the shared type to an empty string before closing.
        gCurType = ""
        this@ActivityListActivity.finish()
    }

    /**
     * Marks the activity at position as read on the server and mirrors that in the local cache; it
     * does nothing when offline, for an out-of-range position, or when the row is already read.
     */
    private fun setReadStateTask(position: Int) {
        if (!isInternetConnected(this)) return
        if (position < 0 || position >= mList.size) return
        if (mList[position].read) return

        // The request is asynchronous, and the callback indexes mList[position] again when the
        // reply arrives.
        RetrofitClientInstance.getRetrofitInstance().create(MyAPI::class.java).setReadState(mList[position].id).enqueue(object:
            Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response != null && response.isSuccessful) {
                    val data = response.body()
                    // Only the literal body "ok" counts as success; any other body or an
                    // unsuccessful response leaves the cache untouched.
                    if (data != null && data == "ok") {
                        val list = paperRead("PAPER_ACTIVITY_LIST_V2", mutableListOf<ActivityV2Info>())
                        for (v2Info in list) {
                            if (v2Info.category == gCurCategory) {
                                // The category total drops by one, but a type total drops only for
                                // the type equal to gCurType; e.g. a category at 5 with that type
                                // at 2 becomes 4 and 1.
                                v2Info.count -= 1
                                for (typeInfo in v2Info.types) {
                                    if (typeInfo.type == gCurType) typeInfo.count -= 1
                                    for (actInfo in typeInfo.activities) {
                                        // Matches by id across every type of the category, so the
                                        // activity is flagged read wherever it appears there.
                                        if (actInfo.id == mList[position].id) actInfo.read = true
                                    }
                                }
                            }
                        }
                        // Writes the whole modified tree back under the same key.
                        paperWrite("PAPER_ACTIVITY_LIST_V2", list)

                        val count = paperRead("PAPER_UNREAD_COUNT_V2", 0)
                        // This guard keeps the stored unread count from going below zero: 3
                        // becomes 2, while 0 stays 0.
                        if (count > 0) {
                            paperWrite("PAPER_UNREAD_COUNT_V2", count-1)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                // Shows the exception message, or a generic server-error string when there is
                // none.
                showToast(this@ActivityListActivity, t?.localizedMessage ?: getString(R.string.unexpected_server_error))
            }
        })
    }

    /**
     * Common and error refreshes do nothing, so the current list stays on screen.
     */
    override fun refreshCommon() {}
    override fun refreshError() {}
    override fun refreshSuccess() {

        val list = paperRead("PAPER_ACTIVITY_LIST_V2", mutableListOf<ActivityV2Info>())

        for (v2Info in list) {
            if (v2Info.category == gCurCategory) {
                for (typeInfo in v2Info.types) {
                    if (typeInfo.type == gCurType) {
                        // mList is replaced only on a match; if no category and type pair matches,
                        // the old list stays, and if several match, the last one wins.
                        mList = typeInfo.activities
                    }
                }
            }
        }

        // A full reset is used because the whole backing list may have been swapped.
        mAdapter.notifyDataSetChanged()
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@ActivityListActivity).inflate(R.layout.row_common_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val info = mList[position]

            holder.txtName.text = info.name
            holder.txtDate.text = convertDateFormat(info.created_at)

            // The unread marker is hidden for read activities and shown for all others.
            if (info.read) {
                holder.viewUnread.visibility = View.GONE
            }
            else {
                holder.viewUnread.visibility = View.VISIBLE
            }

            holder.layoutHolder.setOnClickListener {
                //----- read state
                if (!info.read) {
                    // The read call is only made for unread rows, but the detail screen opens
                    // either way with the activity serialized as JSON under "EXTRA_JSON".
                    setReadStateTask(position)
                }
                //----- go to detail activity
                gotoActivity(
                    this@ActivityListActivity, DetailActivity::class.java,
                    "EXTRA_JSON" to Gson().toJson(info)
                )
            }

            // Thumbnails that are not a String are skipped, so no image is requested for them.
            if (info.thumbnail is String) {
                showImage(
                    this@ActivityListActivity,
                    holder.imgThumbnail,
                    info.thumbnail as String)
            }
        }

        /**
         * Looks up the row's child views once per holder, so binding reuses them.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val layoutHolder: LinearLayout = view.findViewById(R.id.layoutHolder)
            val imgThumbnail: ImageView = view.findViewById(R.id.imgThumbnail)
            val txtName: TextView = view.findViewById(R.id.txtName)
            val txtDate: TextView = view.findViewById(R.id.txtDate)
            val viewUnread: View = view.findViewById(R.id.viewUnread)
        }
    }
}
