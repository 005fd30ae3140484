package gt.com.softlogic.navegawell.apis

import android.os.Handler
import android.os.Looper
import gt.com.softlogic.navegawell.App
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.global.gAccessToken
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClientInstance {

    private val retrofit by lazy {
        // the saved access token goes with every call
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $gAccessToken").build())
        }.build()

        Retrofit.Builder()
            .baseUrl(App.instance.getString(R.string.api_url))
            .client(client)
            // answers come back on the main thread
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getRetrofitInstance(): Retrofit = retrofit
}
