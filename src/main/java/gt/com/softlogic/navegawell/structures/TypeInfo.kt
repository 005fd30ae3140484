/*
 * Holds a type name, a count and its mutable ActivityInfo list.
 */
package gt.com.softlogic.navegawell.structures

class TypeInfo {
    var count: Int = 0
    var type:String=""
    var activities:MutableList<ActivityInfo> = arrayListOf()
}
