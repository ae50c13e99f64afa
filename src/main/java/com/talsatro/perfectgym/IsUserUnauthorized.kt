/*
 * A singleton predicate that tests a Failure by calling the isUserUnauthorized extension on it.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.isUserUnauthorized
import io.reactivex.functions.Predicate

internal object IsUserUnauthorized : Predicate<Failure> by Predicate(Failure::isUserUnauthorized)
