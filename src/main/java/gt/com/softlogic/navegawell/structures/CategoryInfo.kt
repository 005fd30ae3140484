/*
 * Holds a category's id, name and two time strings.
 */
package gt.com.softlogic.navegawell.structures

class CategoryInfo {

    var id: Int = 0
    var name: String = ""
    var created_at: String = ""
    var updated_at: String = ""

}
