package com.talsatro.perfectgym.config

/**
 * With multiCompany false, applicationType reports "WhiteLabel"; whiteLabelId holds a placeholder
 * string.
 */
object PGAppConfig : Config {

    override val multiCompany = false
    override val apiUrl = "https://goapi2.gymvendor.example/v1/"
    override val whiteLabelId = "WHITE_LABEL_ID_PLACEHOLDER"
    override val isWelcomeTextVisible = true
}
