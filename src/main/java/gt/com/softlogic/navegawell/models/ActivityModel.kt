/*
 * Holds an unread count, a mutable ActivityInfo list and an integer list.
 */
package gt.com.softlogic.navegawell.models

import gt.com.softlogic.navegawell.structures.ActivityInfo

class ActivityModel {

    var unread: Int = 0
    var activities: MutableList<ActivityInfo> = arrayListOf()
    var user_activities: List<Int> = arrayListOf()

}
