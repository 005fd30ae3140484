package gt.com.softlogic.navegawell.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import gt.com.softlogic.navegawell.App
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.global.convertDateFormat
import gt.com.softlogic.navegawell.global.showImage
import gt.com.softlogic.navegawell.structures.ActivityInfo

class DetailActivity : BaseActivity() {

    private var mPlayer: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail)

        initView()
    }

    override fun initView() {
        val info = Gson().fromJson(intent.getStringExtra("EXTRA_JSON"), ActivityInfo::class.java)

        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener { activityFinish() }
        findViewById<TextView>(R.id.txtName).text = info.name
        findViewById<TextView>(R.id.txtDate).text = "${convertDateFormat(info.starts_at)} - ${convertDateFormat(info.ends_at)}"
        findViewById<TextView>(R.id.txtIntro).text = info.intro
        findViewById<TextView>(R.id.txtDetail).text = info.detail

        if (info.thumbnail is String) {
            showImage(this, findViewById(R.id.imgThumbnail), info.thumbnail as String)
        }

        // the activity's video, buffered and cached as App set up
        val url = info.url
        if (!url.isNullOrEmpty()) {
            val player = SimpleExoPlayer.Builder(this).setLoadControl(App.myExoLoadControl).build()
            player.setMediaSource(ProgressiveMediaSource.Factory(App.myExoPlayerCache).createMediaSource(MediaItem.fromUri(url)))
            player.prepare()

            val playerView = findViewById<PlayerView>(R.id.playerView)
            playerView.visibility = View.VISIBLE
            playerView.player = player
            mPlayer = player
        }
    }

    override fun onDestroy() {
        mPlayer?.release()
        super.onDestroy()
    }

    override fun activityFinish() {
        finish()
    }
}
