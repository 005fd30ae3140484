/*
 * Groups TypeInfo entries under one category name with a count.
 */
package gt.com.softlogic.navegawell.structures

class ActivityV2Info {
    var count: Int = 0
    var category: String = ""
    var types: List<TypeInfo> = arrayListOf()
}
