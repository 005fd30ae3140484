package gt.com.softlogic.navegawell.fragments

import android.view.View

import androidx.fragment.app.Fragment

import gt.com.softlogic.navegawell.activities.MainActivity

open class BaseFragment : Fragment(){
    lateinit var mContext : MainActivity
    lateinit var mRootView : View

    fun commonInit(){
        mContext = activity as MainActivity
        initView()
    }

    open fun initView(){}

}
