/*
 * Sets up app-wide services when the process starts and offers a shared way to refresh the
 * activity list. The constructor stores the instance in the companion object, so companion code
 * such as `refreshActivities` can reach a `Context`. `onCreate` then runs Paper storage,
 * saved-data loading, ExoPlayer cache setup and OneSignal, in that order. `refreshActivities`
 * fetches the list through Retrofit, writes the activities and unread count to Paper, and reports
 * the outcome to the optional `listener`.
 */
package gt.com.softlogic.navegawell

import android.app.Application
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.onesignal.OneSignal
import gt.com.softlogic.navegawell.apis.MyAPI
import gt.com.softlogic.navegawell.apis.RetrofitClientInstance
import gt.com.softlogic.navegawell.global.loadSavedData
import gt.com.softlogic.navegawell.global.parseErrorMessageFromErrorBody
import gt.com.softlogic.navegawell.global.paperWrite
import gt.com.softlogic.navegawell.global.showToast
import gt.com.softlogic.navegawell.models.ActivityV2Model
import io.paperdb.Paper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class App : Application() {

    companion object {
        /**
         * Assigned in the `init` block, so it is usable from construction onward; reading it
         * earlier throws `UninitializedPropertyAccessException`.
         */
        lateinit var instance: App
        /**
         * Optional receiver of refresh outcomes; while it is null, results are still stored and
         * toasts still shown.
         */
        var listener: ListenFromApp? = null

        /**
         * Both player objects are assigned only in `initExoPlayer` during `onCreate`, and reading
         * them before that throws.
         */
        lateinit var myExoLoadControl: LoadControl
        lateinit var myExoPlayerCache: CacheDataSourceFactory

        /**
         * Asynchronous: it shows a toast, enqueues the request and returns before any listener
         * callback runs.
         */
        fun refreshActivities() {
            showToast(instance, "Buscando actividades...")

            RetrofitClientInstance.getRetrofitInstance().create(MyAPI::class.java).getActivityListV2().enqueue(object: Callback<ActivityV2Model> {
                override fun onResponse(call: Call<ActivityV2Model>?, response: Response<ActivityV2Model>?) {
                    // Called on every HTTP response, successful or not, but not on network failure
                    // in `onFailure`.
                    listener?.refreshCommon()

                    var success = false
                    // Default message; it is replaced only when a non-2xx response carries an
                    // error body.
                    var message = instance.getString(R.string.unexpected_server_error)

                    // A 2xx response with a null body counts as a failure and shows the default
                    // message.
                    if (response != null && response.isSuccessful) {
                        val model = response.body()
                        if (model != null) {
                            success = true
                            // Both values are stored before `refreshSuccess`, so the listener can
                            // read them from Paper.
                            paperWrite("PAPER_ACTIVITY_LIST_V2", model.activities)
                            paperWrite("PAPER_UNREAD_COUNT_V2", model.unread)
                        }
                    }
                    else {
                        response?.errorBody()?.let {
                            message = parseErrorMessageFromErrorBody(it.string())
                        }
                    }

                    if (success) {
                        listener?.refreshSuccess()
                    } else {
                        showToast(instance, message)
                        listener?.refreshError()
                    }
                }

                // Network or parsing failure: the listener hears of it first, then the exception's
                // message, or the fallback, is toasted.
                override fun onFailure(call: Call<ActivityV2Model>?, t: Throwable?) {
                    listener?.refreshError()
                    showToast(instance, t?.localizedMessage ?: instance.getString(R.string.unexpected_server_error))
                }
            })
        }
    }

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        initialize()
    }

    private fun initialize() {
        // Must run before anything uses Paper storage, so it comes first.
        Paper.init(this)

        loadSavedData()

        initExoPlayer()
        initOneSignal()
    }

    /**
     * `100 * 1024 * 1024` is 104,857,600 bytes, which fits in `Int` before `toLong`. Playback
     * starts after 1000 ms are buffered, or 2000 ms after a rebuffer, and the buffer is kept
     * between 3000 and 15000 ms.
     */
    private fun initExoPlayer() {
        val exoDatabaseProvider = ExoDatabaseProvider(this)

        // 1. Set max cache size for videos, here 100MB.
        val maxCacheSize = (100 * 1024 * 1024).toLong()

        // 2. Setting LRU eviction with specified cache size.
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(maxCacheSize)

        // 3. Optimize player buffer
        myExoLoadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
            /* minBufferMs = */
            3000,
            /* maxBufferMs = */
            15000,
            /* bufferForPlaybackMs = */
            1000,
            /* bufferForPlaybackAfterRebufferMs = */
            2000
        ).createDefaultLoadControl()

        // 4. Let's setup cache
        val cache = SimpleCache(File(cacheDir, "NavegaWell"), cacheEvictor, exoDatabaseProvider)

        // 5. Generate DataSourceFactory with cache.
        myExoPlayerCache = CacheDataSourceFactory(
            cache,
            DefaultHttpDataSourceFactory("NavegaWell")
        )
    }

    private fun initOneSignal() {
        // The OneSignal app id comes from string resources.
        val oneSignalId = instance.getString(R.string.onesignal_id)
        // Verbose logging, no visual alerts
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        // OneSignal Initialization
        OneSignal.initWithContext(instance)
        // Location sharing is turned off before the app id is set.
        OneSignal.setLocationShared(false)
        OneSignal.setAppId(oneSignalId)
    }
}
