/*
 * User-agent settings; value stays null unless the JSON supplies one.
 */
package com.drabelix.tvbridge.configuration

class UserAgent {
    var isUseFixedUserAgent: Boolean = false
    var value: String? = null
}
