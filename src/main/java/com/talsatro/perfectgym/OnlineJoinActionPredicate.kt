/*
 * Accepts a string only when it exactly equals the action text of
 * VerifyEmailGoApiResult.Action.ON_LINE_JOIN, and the comparison is case-sensitive.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import io.reactivex.functions.Predicate

internal object OnlineJoinActionPredicate : Predicate<String> {

    override fun test(it: String): Boolean = it == VerifyEmailGoApiResult.Action.ON_LINE_JOIN.action
}
