package gt.com.softlogic.navegawell.structures

class RankingUserInfo {

    var total: Int = 0
    var name: String = ""

}
