/*
 * Callback contract with three refresh outcomes: common, success and error.
 */
package gt.com.softlogic.navegawell

interface ListenFromApp {
    fun refreshCommon()
    fun refreshSuccess()
    fun refreshError()
}
