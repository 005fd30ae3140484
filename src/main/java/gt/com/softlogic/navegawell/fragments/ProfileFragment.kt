package gt.com.softlogic.navegawell.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.rey.material.widget.Button

import gt.com.softlogic.navegawell.R
import gt.com.softlogic.navegawell.activities.SplashActivity
import gt.com.softlogic.navegawell.global.clearSavedData
import gt.com.softlogic.navegawell.global.gotoActivityClear
import gt.com.softlogic.navegawell.global.showConfirmDialog

class ProfileFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_profile, container, false)
        commonInit()
        return mRootView
    }

    override fun initView() {
        mRootView.findViewById<Button>(R.id.btnLogout).setOnClickListener{
            showConfirmDialog(mContext, getString(R.string.logout_confirm)) { _, _ ->
                doLogout()
            }
        }
    }

    private fun doLogout(){
        clearSavedData()

        gotoActivityClear(mContext, SplashActivity::class.java)
    }
}
