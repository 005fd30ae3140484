/*
 * Describes one activity: ids, a read flag, text, time fields kept as strings and its
 * CategoryInfo.
 */
package gt.com.softlogic.navegawell.structures

class ActivityInfo {

    var category_id: Int = 0
    var id: Int = 0
    var project_id: Int = 0
    var read: Boolean = false
    var thumbnail: Any? = null
    var type_activity_id: Int = 0
    var url: String? = null

    var name: String = ""
    var intro: String = ""
    var detail: String = ""
    var starts_at: String = ""
    var ends_at: String = ""
    var notified_at: String = ""
    var created_at: String = ""
    var updated_at: String = ""

    /**
     * Defaults to an empty CategoryInfo, so it is never null.
     */
    var category: CategoryInfo = CategoryInfo()

}
