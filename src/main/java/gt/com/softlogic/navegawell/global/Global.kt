package gt.com.softlogic.navegawell.global

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.kaopiz.kprogresshud.KProgressHUD
import gt.com.softlogic.navegawell.App
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.activities.BaseActivity
import gt.com.softlogic.navegawell.structures.ActivityInfo
import io.paperdb.Paper
import org.json.JSONObject
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread

var gAccessToken = ""
var gCurCategory = ""
var gCurType = ""

fun loadSavedData() {
    gAccessToken = paperRead("PAPER_ACCESS_TOKEN", "")
}

fun clearSavedData() {
    Paper.book().destroy()
    gAccessToken = ""
    gCurCategory = ""
    gCurType = ""
}

fun <T> paperRead(key: String, default: T): T = Paper.book().read(key, default) ?: default

fun <T : Any> paperWrite(key: String, value: T) {
    Paper.book().write(key, value)
}

fun getUnreadCount(type: Int): Int = paperRead("PAPER_UNREAD_COUNT_$type", 0)

fun setUnreadCount(type: Int, count: Int) = paperWrite("PAPER_UNREAD_COUNT_$type", count)

fun setActivityList(type: Int, list: MutableList<ActivityInfo>) = paperWrite("PAPER_ACTIVITY_LIST_$type", list)

// the server answers errors as {"message": "..."}
fun parseErrorMessageFromErrorBody(body: String): String = try {
    JSONObject(body).getString("message")
} catch (e: Exception) {
    App.instance.getString(R.string.unexpected_server_error)
}

fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

fun myLog(format: String, vararg args: Any?) {
    Log.d("NavegaWell", String.format(format, *args))
}

// "2026-11-02T09:30:00.000000Z" -> "02/11/2026"
fun convertDateFormat(date: String): String = try {
    SimpleDateFormat("dd/MM/yyyy", Locale.US).format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date)!!)
} catch (e: Exception) {
    date
}

fun gotoActivity(context: Context, cls: Class<*>, vararg extras: Pair<String, String>) {
    val intent = Intent(context, cls)
    for ((key, value) in extras) intent.putExtra(key, value)
    context.startActivity(intent)
}

fun gotoActivityClear(context: Context, cls: Class<*>) {
    context.startActivity(Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    (context as? Activity)?.finish()
}

fun isInternetConnected(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

fun showImage(context: Context, imageView: ImageView, url: String) {
    thread {
        val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
        ContextCompat.getMainExecutor(context).execute { imageView.setImageBitmap(bitmap) }
    }
}

fun showProgressDialog(activity: BaseActivity) {
    if (activity.mKProgressHUD == null) activity.mKProgressHUD = KProgressHUD.create(activity)
    activity.mKProgressHUD?.show()
}

fun hideProgressDialog(activity: BaseActivity) {
    activity.mKProgressHUD?.dismiss()
}

fun showConfirmDialog(context: Context, message: String, listener: DialogInterface.OnClickListener) {
    AlertDialog.Builder(context).setMessage(message)
        .setPositiveButton(R.string.yes, listener)
        .setNegativeButton(R.string.no, null)
        .show()
}
