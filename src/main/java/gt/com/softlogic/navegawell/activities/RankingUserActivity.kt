package gt.com.softlogic.navegawell.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.structures.RankingUserInfo

class RankingUserActivity : BaseActivity() {

    private var mList = listOf<RankingUserInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_common_list)

        initView()
    }

    override fun initView() {
        mList = Gson().fromJson(intent.getStringExtra("EXTRA_JSON"), Array<RankingUserInfo>::class.java).toList()

        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener { activityFinish() }
        findViewById<TextView>(R.id.txtTopTitle).text = getString(R.string.ranking)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = MyAdapter()
    }

    override fun activityFinish() {
        finish()
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(this@RankingUserActivity).inflate(R.layout.row_ranking, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.txtName.text = mList[position].name
            holder.txtPoint.text = "${mList[position].total}%"
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val txtName: TextView = view.findViewById(R.id.txtName)
            val txtPoint: TextView = view.findViewById(R.id.txtPoint)
        }
    }
}
