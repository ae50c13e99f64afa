/*
 * Gives the application type from multiCompany: true gives "Universal", false gives "WhiteLabel".
 */
@file:JvmName("ConfigKt")

package com.talsatro.perfectgym.config

val Config.applicationType: String
    get() = if (multiCompany) "Universal" else "WhiteLabel"
