/*
 * A fixed multi-company Config with fake API and FAQ URLs; other properties keep their defaults.
 */
package com.talsatro.perfectgym.config

object FakeConfig : Config {
    override val apiUrl: String = "https://some.fake.url.com"
    override val multiCompany = true
    override val membershipNotFoundFAQUrl: String
        get() = "http://fake.faq.url.com"
}
