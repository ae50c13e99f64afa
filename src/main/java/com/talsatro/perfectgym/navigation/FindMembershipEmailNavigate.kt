/*
 * RxJava mapper that turns each ChooseMembershipCompany event into a Navigate to
 * Screen.FIND_MEMBERSHIP_EMAIL; it never reads the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object FindMembershipEmailNavigate : Function<AppEvent.User.Account.ChooseMembershipCompany, Navigate> {
    override fun apply(it: AppEvent.User.Account.ChooseMembershipCompany): Navigate =
            Navigate(Screen.FIND_MEMBERSHIP_EMAIL)
}
