package gt.com.softlogic.navegawell.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.apis.MyAPI
import gt.com.softlogic.navegawell.apis.RetrofitClientInstance
import gt.com.softlogic.navegawell.global.gAccessToken
import gt.com.softlogic.navegawell.global.gotoActivityClear
import gt.com.softlogic.navegawell.global.hideProgressDialog
import gt.com.softlogic.navegawell.global.isInternetConnected
import gt.com.softlogic.navegawell.global.loadSavedData
import gt.com.softlogic.navegawell.global.paperWrite
import gt.com.softlogic.navegawell.global.parseErrorMessageFromErrorBody
import gt.com.softlogic.navegawell.global.showProgressDialog
import gt.com.softlogic.navegawell.global.showToast
import gt.com.softlogic.navegawell.models.AuthModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // signed in before: straight to the main screen
        if (gAccessToken.isNotEmpty()) {
            gotoActivityClear(this, MainActivity::class.java)
            return
        }

        setContentView(R.layout.activity_splash)
        setFullScreen()
        initView()
    }

    override fun initView() {
        findViewById<View>(R.id.layoutLogin).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnLogin).setOnClickListener { loginTask() }
    }

    override fun activityFinish() {
        finish()
    }

    private fun loginTask() {
        val email = findViewById<EditText>(R.id.edtEmail).text.toString().trim()
        val password = findViewById<EditText>(R.id.edtPassword).text.toString()

        if (email.isEmpty() || password.isEmpty()) {
            showToast(this, getString(R.string.login_empty))
            return
        }

        if (!isInternetConnected(this)) {
            showToast(this, getString(R.string.no_internet))
            return
        }

        showProgressDialog(this)

        RetrofitClientInstance.getRetrofitInstance().create(MyAPI::class.java).login(email, password).enqueue(object : Callback<AuthModel> {
            override fun onResponse(call: Call<AuthModel>?, response: Response<AuthModel>?) {
                hideProgressDialog(this@SplashActivity)

                val model = response?.body()
                if (response != null && response.isSuccessful && model != null) {
                    paperWrite("PAPER_ACCESS_TOKEN", model.access_token)
                    loadSavedData()
                    gotoActivityClear(this@SplashActivity, MainActivity::class.java)
                } else {
                    val message = response?.errorBody()?.let { parseErrorMessageFromErrorBody(it.string()) }
                    showToast(this@SplashActivity, message ?: getString(R.string.unexpected_server_error))
                }
            }

            override fun onFailure(call: Call<AuthModel>?, t: Throwable?) {
                hideProgressDialog(this@SplashActivity)
                showToast(this@SplashActivity, t?.localizedMessage ?: getString(R.string.unexpected_server_error))
            }
        })
    }
}
