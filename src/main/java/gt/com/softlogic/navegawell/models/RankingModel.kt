/*
 * Wraps a mutable list of RankingGroupInfo entries, empty by default.
 */
package gt.com.softlogic.navegawell.models

import gt.com.softlogic.navegawell.structures.RankingGroupInfo

class RankingModel {

    var ranking: MutableList<RankingGroupInfo> = arrayListOf()

}
