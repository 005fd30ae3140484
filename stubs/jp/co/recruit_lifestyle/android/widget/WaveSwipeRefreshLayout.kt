// Stand-in for WaveSwipeRefreshLayout (jp.co.recruit_lifestyle.android.widget), which no registry here serves:
// androidx SwipeRefreshLayout with the two calls the app makes beside its own.
package jp.co.recruit_lifestyle.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class WaveSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    fun setWaveColor(color: Int) = setProgressBackgroundColorSchemeColor(color)

    fun setMaxDropHeight(height: Int) = setDistanceToTriggerSync(height)
}
