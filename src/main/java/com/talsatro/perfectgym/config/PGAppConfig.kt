package com.talsatro.perfectgym.config

/**
 * With multiCompany false, applicationType reports "WhiteLabel"; whiteLabelId holds a placeholder
 * string. The system property perfectgym.apiUrl points the app at another server (the stand-in in
 * stubs/); without it the app talks to its own backend.
 */
object PGAppConfig : Config {

    override val multiCompany = false
    override val apiUrl = System.getProperty("perfectgym.apiUrl", "https://goapi2.gymvendor.example/v1/")!!
    override val whiteLabelId = "WHITE_LABEL_ID_PLACEHOLDER"
    override val isWelcomeTextVisible = true
}
