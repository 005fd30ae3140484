/*
 * Same shape as ActivityModel, but activities holds grouped ActivityV2Info and is read-only.
 */
package gt.com.softlogic.navegawell.models

import gt.com.softlogic.navegawell.structures.ActivityV2Info

class ActivityV2Model {
    var unread: Int = 0
    var activities: List<ActivityV2Info> = arrayListOf()
    var user_activities: List<Int> = arrayListOf()
}
