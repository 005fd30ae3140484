/*
 * Holds one access token string, empty until it is assigned.
 */
package gt.com.softlogic.navegawell.models

class AuthModel {
    var access_token: String = ""
}
