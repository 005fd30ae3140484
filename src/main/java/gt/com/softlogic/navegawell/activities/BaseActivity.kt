package gt.com.softlogic.navegawell.activities

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.kaopiz.kprogresshud.KProgressHUD

open class BaseActivity : AppCompatActivity() {

    var mKProgressHUD: KProgressHUD? = null

    open fun setFullScreen() {
        val window = getWindow() ?: return
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //lay out the content behind the status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //finally change the color
        window.statusBarColor = Color.TRANSPARENT
    }

    open fun initView() {}

    override fun onBackPressed() {
        activityFinish()
    }

    open fun activityFinish() {}
}
