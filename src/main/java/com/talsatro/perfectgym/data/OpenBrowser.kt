/*
 * An AppCommand whose only payload is the url string it carries.
 */
package com.talsatro.perfectgym.data

data class OpenBrowser(val url: String) : AppCommand()
