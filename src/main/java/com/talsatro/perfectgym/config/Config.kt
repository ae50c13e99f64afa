/*
 * Declares the app's settings. Implementations must supply apiUrl and multiCompany, and may
 * override the other properties, which otherwise use getter defaults.
 */
package com.talsatro.perfectgym.config

interface Config {
    val apiUrl: String
    val reportIssueFormUrl: String
        get() = "https://www.gymvendor.example/bugreport/"
    val multiCompany: Boolean
    val whiteLabelId: String?
        get() = null
    /**
     * The default getter returns a new empty map on each read.
     */
    val wlApiErrors: Map<String, Int>
        get() = LinkedHashMap()
    val isLoginWithFacebookAvailable: Boolean
        get() = false
    val isWelcomeTextVisible: Boolean
        get() = true
    val termsOfServiceUrl: String
        get() = "https://www.gymvendor.example/termsandconditions"
    val clientPortalUrl: String
        get() = "https://webportal.gymvendor.example/#/Profile/Contract"
    val membershipNotFoundFAQUrl: String
        get() = "https://www.gymvendor.example/faq#n9"
}
