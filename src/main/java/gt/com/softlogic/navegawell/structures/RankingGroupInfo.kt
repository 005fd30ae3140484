/*
 * Holds a group name, a total and its RankingUserInfo list.
 */
package gt.com.softlogic.navegawell.structures

class RankingGroupInfo {

    var total: Int = 0
    var group: String = ""
    var users: List<RankingUserInfo> = arrayListOf()

}
